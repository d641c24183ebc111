/*
 * Represents a named variable node with an optional type and a bound value expression. transform
 * evaluates the bound value and throws until setValue has been called. A clone copies only the
 * name and type, so it starts unbound. matches compares names with equals and types by identity.
 * The node never reports null handling or counting.
 */
package expressions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

public class Variable implements Expression {
    private String name;
    private Class type;
    private Expression value;
    public Variable(String name) {
        // The cast selects the value constructor, so the type stays null and the variable starts
        // unbound.
        this(name, (Expression) null);
    }
    public Variable(String name, Class type) {
        this.name = name;
        this.setType(type);
    }
    public Variable(String name, Expression value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final Variable clone() {
        return new Variable(this.getName(), this.getType());
    }

    public final String getName() {
        return name;
    }

    public final Class getType() {
        return type;
    }

    public final Expression getValue() {
        return value;
    }

    public final boolean matches(Variable right) {
        return right != null && this.getName().equals(right.getName()) && this.getType() == right.getType();
    }

    public final void setType(Class value) {
        type = value;
    }

    public final void setValue(Expression value) {
        // Rejects null, so once a variable is bound it cannot be unbound through this method.
        if (value == null) throw new IllegalArgumentException();
        this.value = value;
    }

    @Override
    public String toString() {
        return this.name + ": " + (this.value == null ? "" : this.value.toString());
    }

    @Override
    public final Literal transform() {
        if (this.value == null)
            throw new UnsupportedOperationException("Variable " + this.name + " has not been set");
        return this.value.transform();
    }

    @Override
    public boolean canHandleNull() {
        return false;
    }

    @Override
    public boolean willCount() {
        return false;
    }

}
