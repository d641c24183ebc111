/*
 * Base for scoring functions. Each subclass gives its name, says whether it accepts null, whether
 * it is an aggregate and whether it counts, and computes a Literal from its argument expressions.
 * The protected helpers check argument counts, evaluate arguments and cast the results to an
 * expected literal class, throwing with messages that use getName and 1-based argument positions.
 * The array helpers flatten an argument that evaluates to an ArrayLiteral into its evaluated
 * elements. populateDecimalArray pools the numbers from all arguments in order, as AVG does.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ScoringFunction {
	public abstract boolean canHandleNull(Expression[] arguments);

	public abstract Literal execute(Expression[] arguments);

	public abstract String getName();

	public abstract boolean isAggregate();

	public abstract boolean willCount();

	/**
	 * The check is made on the evaluated value. For example, a second argument that evaluates to a
	 * number where TextLiteral is required throws "argument 2 is not of type".
	 */
	private Literal castArgumentToType(Expression argument, int index, Class type) {
		if (!type.isInstance(argument)) {
			throw new UnsupportedOperationException(argument.toString() + " argument " + (index + 1) + " is not of type " + type.getName() + " and cannot be used with the " + getName() + " function");
		}

		return (Literal) argument;
	}

	/**
	 * Only the upper bound is checked. Asking for index 2 with two arguments reports "missing
	 * argument 3".
	 */
	private Expression getArgument(Expression[] arguments, int index) {
		if (index >= arguments.length) {
			throw new IllegalArgumentException("Function " + getName() + " is missing argument " + (index + 1));
		}

		return arguments[index];
	}

	protected void ensureArgumentCountIs(Expression arguments[], int expected) {
		if (expected != arguments.length) {
			throw new UnsupportedOperationException(getName() + " has been supplied " + arguments.length + " arguments, but expects " + expected + " arguments");
		}
	}

	protected void ensureArgumentCountIsAtLeast(Expression arguments[], int expected) {
		if (expected > arguments.length) {
			throw new UnsupportedOperationException(getName() + " has been supplied " + arguments.length + " arguments, but expects at least " + expected + " arguments");
		}
	}

	/**
	 * min is checked before max, so too few arguments give the "at least" message, and Format
	 * called with three arguments fails its max of 2.
	 */
	protected final void ensureArgumentCountIsBetween(Expression[] arguments, int min, int max) {
		ensureArgumentCountIsAtLeast(arguments, min);

		if (max < arguments.length) {
			throw new UnsupportedOperationException(getName() + " has been supplied " + arguments.length + " arguments, but expects at most " + max + " arguments");
		}
	}

	protected final Literal getTransformedArgument(Expression[] arguments, int index, Class type) {
		return castArgumentToType(getArgument(arguments, index).transform(), index, type);
	}

	/**
	 * The argument itself must evaluate to an ArrayLiteral whatever type is passed. type restricts
	 * only its elements.
	 */
	protected final Literal[] getTransformedArgumentArray(Expression[] arguments, int index, Class type) {
		Expression value = getArgument(arguments, index);
		Literal literal = castArgumentToType(value.transform(), index, ArrayLiteral.class);
		Vector values = new Vector();

		// Each element is transformed again as it is collected, so the type check below sees
		// evaluated values.
		for (Enumeration elements = ((ArrayLiteral) literal).getElements(); elements.hasMoreElements(); values.addElement(((Literal) elements.nextElement()).transform())) {
		}

		Literal[] results = new Literal[values.size()];

		for (int i = 0; i < results.length; i++) {
			// A single element of the wrong class makes the whole call throw, naming the argument
			// expression.
			if (!type.isInstance(values.elementAt(i))) {
				throw new UnsupportedOperationException(value.toString() + " argument " + (index + 1) + " does not contain only " + type.getName() + " values and cannot be used with the " + getName() + " function");
			}

			results[i] = (Literal) values.elementAt(i);
		}

		return results;
	}

	/**
	 * Values are copied straight from getValue, so an element whose value is null gives a null
	 * entry.
	 */
	protected final Double[] getTransformedArgumentDecimalArray(Expression[] arguments, int index) {
		Literal[] literals = getTransformedArgumentArray(arguments, index, NumberLiteral.class);
		Double[] decimals = new Double[literals.length];

		for (int n = 0; n < literals.length; n++) {
			decimals[n] = ((NumberLiteral) literals[n]).getValue();
		}

		return decimals;
	}

	/**
	 * Numbers keep argument order and then element order. For example, ([1,2],[3]) gives 1, 2, 3.
	 */
	protected final Vector populateDecimalArray(Expression[] arguments) {
		Vector numbers = new Vector();

		for (int i = 0; i < arguments.length; i++) {
			Double[] result = getTransformedArgumentDecimalArray(arguments, i);

			for (int n = 0; n < result.length; n++) {
				numbers.addElement(result[n]);
			}

		}

		return numbers;
	}

	/**
	 * For example, AverageFunction prints as "AVG()".
	 */
	public String toString() {
		return getName() + "()";
	}
}
