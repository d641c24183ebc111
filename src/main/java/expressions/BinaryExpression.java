/*
 * Represents a two-operand node in an expression tree: a left and a right Expression joined by a
 * BinaryOperator. It is evaluated by handing both operands to the operator's apply. The
 * null-handling and counting flags are true when either side reports them. Precedence is optional
 * state that starts at -1, and only values above -1 may be set. The no-argument constructor leaves
 * every part null, so setLeft, setOperator and setRight must be called before toString, transform,
 * canHandleNull or willCount.
 */
package expressions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.operators.BinaryOperator;

public class BinaryExpression implements Expression {
    /**
     * Sentinel meaning no precedence has been assigned; hasPrecedence compares against it, and
     * setPrecedence rejects it and anything lower.
     */
    private static final int PRECEDENCE_UNDEFINED = -1;
    private Expression left;
    private BinaryOperator operator;
    private int precedence = PRECEDENCE_UNDEFINED;
    private Expression right;

    public BinaryExpression() {
    }

    public BinaryExpression(Expression leftValue, BinaryOperator operation, Expression rightValue) {
        if (leftValue == null) throw new IllegalArgumentException("leftValue");
        if (rightValue == null) throw new IllegalArgumentException("rightValue");
        if (operation == null) throw new IllegalArgumentException("operation");

        setLeft(leftValue);
        setOperator(operation);
        setRight(rightValue);
    }

    public Expression getLeft() {
        return left;
    }

    public BinaryOperator getOperator() {
        return operator;
    }

    public int getPrecedence() {
        return precedence;
    }

    @Override
    public boolean canHandleNull() {
        return this.left.canHandleNull() || this.right.canHandleNull();
    }

    public Expression getRight() {
        return right;
    }

    public boolean hasPrecedence() {
        return precedence != PRECEDENCE_UNDEFINED;
    }

    public void setLeft(Expression expression) {
        if (expression == null) throw new IllegalArgumentException("leftValue");
        left = expression;
    }

    public void setOperator(BinaryOperator value) {
        if (value == null) throw new IllegalArgumentException("operator");
        operator = value;
    }

    public void setPrecedence(int value) {
        if (value <= PRECEDENCE_UNDEFINED) throw new IllegalArgumentException(value + "");
        precedence = value;
    }

    public void setRight(Expression expression) {
        if (expression == null) throw new IllegalArgumentException("rightValue");
        right = expression;
    }

    @Override
    public String toString() {
        return left.toString() + " " + this.operator.getSymbol() + " " + right.toString();
    }

    @Override
    public Literal transform() {
        // Operands are passed as Expressions rather than evaluated Literals, so how they are
        // evaluated is left to the operator.
        return this.operator.apply(left, right);
    }

    @Override
    public boolean willCount() {
        return left.willCount() || right.willCount();
    }

}
