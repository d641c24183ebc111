/*
 * Base value type for the interpreter: a literal transforms to itself, declines null handling and
 * is never counted.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

import expressions.Expression;

public class Literal implements Expression {
    @Override
    public boolean canHandleNull() {
	return false;
    }

    @Override
    public Literal transform() {
	return this;
    }

    @Override
    public boolean willCount() {
	return false;
    }
}
