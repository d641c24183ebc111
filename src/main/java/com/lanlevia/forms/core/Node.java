/*
 * Expression tree node with three shapes, each fixed by one constructor: a numeric constant, a
 * named variable, or an operator applied to one or two child nodes. The fields a shape does not
 * use get neutral values (empty strings, null children, NaN value). Callers should branch on
 * getNodeType or getArgs rather than test fields for null. No setters exist, so a node never
 * changes after it is built.
 */
package com.lanlevia.forms.core;

public class Node {
    /**
     * These int codes match NodeType, but the constructors record the kind only through the
     * nodeType field.
     */
    public static int TYPE_CONSTANT = 2;
    public static int TYPE_END = 4;
    public static int TYPE_EXPRESSION = 3;
    public static int TYPE_UNDEFINED = -1;
    public static int TYPE_VARIABLE = 1;
    private String op;
    private Node arg1;
    private Node arg2;
    private int args;
    private NodeType nodeType;
    private double value;
    private String variable;

    public Node(double value)
    {
        op = "";
        arg1 = null;
        arg2 = null;
        args = 0;
        nodeType = NodeType.Constant;

        this.value = value;
        variable = "";
    }

    public Node(String op, Node arg1)
    {
        this.op = op;
        this.arg1 = arg1;
        arg2 = null;
        args = 1;
        nodeType = NodeType.Expression;
        // NaN marks that an expression node carries no constant value of its own.
        value = Double.NaN;
        variable = "";
    }

    public Node(String variable)
    {
        op = "";
        arg1 = null;
        arg2 = null;
        args = 0;
        nodeType = NodeType.Variable;
        value = Double.NaN;
        this.variable = variable;
    }

    public Node(String op, Node arg1, Node arg2)
    {
        this.op = op;
        this.arg1 = arg1;
        this.arg2 = arg2;
        args = 2;
        nodeType = NodeType.Expression;
        value = Double.NaN;
        variable = "";
    }

    public Node getArg1()
    {
        return arg1;
    }

    public Node getArg2()
    {
        return arg2;
    }

    public int getArgs()
    {
        return args;
    }

    public NodeType getNodeType()
    {
        return nodeType;
    }

    public String getOp()
    {
        return op;
    }

    public double getValue()
    {
        return value;
    }

    public String getVariable()
    {
        return variable;
    }
}
