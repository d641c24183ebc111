/*
 * Holds an operator symbol with its operand count and precedence; the constructor's default values
 * are replaced at once by the arguments.
 */
package com.lanlevia.forms.core;

public class Operator {
    private int args;
    private String op;
    private int precedence;

    public Operator(String op, int args, int precedence)
    {
        this.args = 0;
        this.op = "";
        this.precedence = 0x7fffffff;

        this.op = op;
        this.args = args;
        this.precedence = precedence;
    }

    public String getOp()
    {
        return op;
    }

    public int getPrecedence()
    {
        return precedence;
    }

    public int noOfArgs()
    {
        return args;
    }
}
