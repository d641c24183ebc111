/*
 * Wraps an ordered list of expressions as an array value for the scoring interpreter. Binary
 * arithmetic and comparison helpers first call requireSingleElement on each array operand, then
 * apply the matching NumberLiteral operation to element 0 cast to NumberLiteral. Equality between
 * two arrays compares elements by position, while anyMatch and allMatch compare every element with
 * one literal through their toString text.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

import com.lanlevia.shared.core.common.DataException;

import expressions.Expression;

import java.util.Enumeration;
import java.util.Vector;

public class ArrayLiteral extends Literal {
    /**
     * Chooses whether matchElements combines per-element results with AND (All) or OR (Any).
     */
    private enum MatchMode {
	Any, All
    };

    /**
     * Kept in insertion order; element 0 is the operand used by every single-element operation.
     */
    private Vector<Expression> elements;

    /**
     * Copies the array's references in order; entries may be any Expression, which is why later
     * code casts them to Literal or NumberLiteral.
     */
    public ArrayLiteral(Expression[] elements) {
	this.elements = new Vector<Expression>();

	for (int i = 0; i < elements.length; i++) {
	    this.elements.addElement(elements[i]);
	}
    }

    /**
     * Wraps each primitive in its own NumberLiteral.
     */
    public ArrayLiteral(double[] elements) {
	this.elements = new Vector<Expression>();
	for (int i = 0; i < elements.length; i++) {
	    this.elements.addElement(new NumberLiteral(elements[i]));
	}
    }

    /**
     * Each boxed entry, null included, is passed unchanged to the NumberLiteral constructor.
     */
    public ArrayLiteral(Double[] elements) {
	this.elements = new Vector<Expression>();
	for (int i = 0; i < elements.length; i++) {
	    this.elements.addElement(new NumberLiteral(elements[i]));
	}
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus
     * 1.
     */
    public Expression getElement(int index) {
	return (Expression) this.elements.elementAt(index);
    }

    public Enumeration getElements() {
	return this.elements.elements();
    }

    @Override
    public String toString() {
	// The text is the same for every array, so messages built from it, and matchElements when the
	// right operand is itself an array, see none of the contents.
	return "Array";
    }

    /**
     * Both operands must have at most one element; element 0 of each is cast to NumberLiteral, so
     * an element of another type throws ClassCastException.
     */
    public static NumberLiteral addArrays(ArrayLiteral leftOperand, ArrayLiteral rightOperand) {
	leftOperand.requireSingleElement("Addition Operation");
	rightOperand.requireSingleElement("Addition Operation");
	return NumberLiteral.add((NumberLiteral) leftOperand.getElement(0), (NumberLiteral) rightOperand.getElement(0));
    }

    public static NumberLiteral addScalar(ArrayLiteral leftOperand, NumberLiteral rightOperand) {
	leftOperand.requireSingleElement("Addition Operation");
	return NumberLiteral.add((NumberLiteral) leftOperand.getElement(0), rightOperand);
    }

    /**
     * Computes element 0 minus the scalar, so operand order matters.
     */
    public static NumberLiteral subtractScalar(ArrayLiteral leftOperand, NumberLiteral rightOperand) {
	leftOperand.requireSingleElement("Addition Operation");
	return NumberLiteral.subtract((NumberLiteral) leftOperand.getElement(0), rightOperand);
    }

    public static BooleanLiteral allMatch(ArrayLiteral leftOperand, Literal rightOperand) {
	return matchElements(leftOperand, rightOperand, MatchMode.All);
    }

    public static BooleanLiteral anyMatch(ArrayLiteral leftOperand, Literal rightOperand) {
	return matchElements(leftOperand, rightOperand, MatchMode.Any);
    }

    /**
     * A zero divisor is rejected here with a DataException before dividing; divideScalar leaves
     * that case to NumberLiteral.divide.
     */
    public static NumberLiteral divideArrays(ArrayLiteral leftOperand, ArrayLiteral rightOperand) {
	leftOperand.requireSingleElement("Divison Operation");
	rightOperand.requireSingleElement("Division Operation");
	if (((NumberLiteral) rightOperand.getElement(0)).getValue().doubleValue() == 0.0) {
	    throw new DataException(rightOperand.toString());
	}
	return NumberLiteral.divide((NumberLiteral) leftOperand.getElement(0), (NumberLiteral) rightOperand.getElement(0));
    }

    public static NumberLiteral divideScalar(ArrayLiteral leftOperand, NumberLiteral rightOperand) {
	leftOperand.requireSingleElement("Division Operation");
	return NumberLiteral.divide((NumberLiteral) leftOperand.getElement(0), rightOperand);
    }

    /**
     * Both sides pass requireSingleElement, so only arrays of zero or one element reach
     * sameElements: two empty arrays are equal, an empty and a one-element array are not.
     */
    public static BooleanLiteral equalArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Equality Operation");
	right.requireSingleElement("Equality Operation");
	return sameElements(left, right);
    }

    /**
     * Reads element 0 straight from the vector, so an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static BooleanLiteral equalsScalar(ArrayLiteral left, NumberLiteral right) {
	left.requireSingleElement("Equality Operation");
	return equalNumbers((NumberLiteral) left.elements.elementAt(0), right);
    }

    public static BooleanLiteral greaterThanArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Greater Than Operation");
	right.requireSingleElement("Greater Than Operation");
	return NumberLiteral.greaterThan((NumberLiteral) left.getElement(0), (NumberLiteral) right.getElement(0));
    }

    public static BooleanLiteral greaterThanScalar(ArrayLiteral left, NumberLiteral right) {
	left.requireSingleElement("Greater Than Operation");
	return NumberLiteral.greaterThan((NumberLiteral) left.getElement(0), right);
    }

    public static BooleanLiteral greaterOrEqualArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Greater Than Or Equal Operation");
	right.requireSingleElement("Greater Than Or Equal Operation");
	return NumberLiteral.greaterOrEqual((NumberLiteral) left.getElement(0), (NumberLiteral) right.getElement(0));
    }

    public static BooleanLiteral greaterOrEqualScalar(ArrayLiteral left, NumberLiteral right) {
	left.requireSingleElement("Greater Than or Equal Operation");
	return NumberLiteral.greaterOrEqual((NumberLiteral) left.getElement(0), right);
    }

    /**
     * Negation of sameElements, under the same single-element precondition as equalArrays.
     */
    public static BooleanLiteral notEqualArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Inequality Operation");
	right.requireSingleElement("Inequality Operation");
	return BooleanLiteral.not(sameElements(left, right));
    }

    public static BooleanLiteral notEqualScalar(ArrayLiteral left, NumberLiteral right) {
	left.requireSingleElement("Inequality Operation");
	return BooleanLiteral.not(equalNumbers((NumberLiteral) left.elements.elementAt(0), right));
    }

    public static BooleanLiteral lessThanArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Less Than Operation");
	right.requireSingleElement("Less Than Operation");
	return NumberLiteral.lessThan((NumberLiteral) left.getElement(0), (NumberLiteral) right.getElement(0));
    }

    public static BooleanLiteral lessThanScalar(ArrayLiteral left, NumberLiteral right) {
	left.requireSingleElement("Less Than Operation");
	return NumberLiteral.lessThan((NumberLiteral) left.getElement(0), right);
    }

    public static BooleanLiteral lessOrEqualArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Less Than or Equal Operation");
	right.requireSingleElement("Less Than or Equal Operation");
	return NumberLiteral.lessOrEqual((NumberLiteral) left.getElement(0), (NumberLiteral) right.getElement(0));
    }

    public static BooleanLiteral lessOrEqualScalar(ArrayLiteral left, NumberLiteral right) {
	left.requireSingleElement("Less Than or Equal Operation");
	return NumberLiteral.lessOrEqual((NumberLiteral) left.getElement(0), right);
    }

    public static NumberLiteral modulusArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Modulus Operation");
	right.requireSingleElement("Modulus Operation");
	return NumberLiteral.modulus((NumberLiteral) left.getElement(0), (NumberLiteral) right.getElement(0));
    }

    public static NumberLiteral modulusScalar(ArrayLiteral leftOperand, NumberLiteral rightOperand) {
	leftOperand.requireSingleElement("Modulus Operation");
	return NumberLiteral.modulus((NumberLiteral) leftOperand.getElement(0), rightOperand);
    }

    public static NumberLiteral multiplyArrays(ArrayLiteral left, ArrayLiteral right) {
	left.requireSingleElement("Multiply Operation");
	right.requireSingleElement("Multiply Operation");
	return NumberLiteral.multiply((NumberLiteral) left.getElement(0), (NumberLiteral) right.getElement(0));
    }

    public static NumberLiteral multiplyScalar(ArrayLiteral leftOperand, NumberLiteral rightOperand) {
	leftOperand.requireSingleElement("Multiply Operation");
	return NumberLiteral.multiply((NumberLiteral) leftOperand.getElement(0), rightOperand);
    }

    public static NumberLiteral subtractArrays(ArrayLiteral leftOperand, ArrayLiteral rightOperand) {
	leftOperand.requireSingleElement("Subtraction Operation");
	rightOperand.requireSingleElement("Subtraction Operation");
	return NumberLiteral.subtract((NumberLiteral) leftOperand.getElement(0), (NumberLiteral) rightOperand.getElement(0));
    }

    /**
     * An empty array gives false in both modes. The loop never stops early, so a type mismatch in
     * a later element throws even when the result is already decided. Example: elements "a" and
     * "b" against "b" give true for Any and false for All.
     */
    private static BooleanLiteral matchElements(ArrayLiteral leftOperand, Literal rightOperand, MatchMode matchMode) {
	if (leftOperand.size() == 0) {
	    return new BooleanLiteral(false);
	}
	// Starting values are the identities of AND and OR.
	boolean result = (matchMode == MatchMode.All) ? true : false;
	Enumeration elements = leftOperand.getElements();
	while (elements.hasMoreElements()) {
	    // The cast requires every element to be a Literal instance.
	    Literal element = (Literal) elements.nextElement();
	    // isInstance passes when the right operand's class is the element's class or a subclass of
	    // it: a NumberLiteral element accepts a TaggedNumberLiteral, but not the reverse.
	    if (!element.getClass().isInstance(rightOperand)) {
		throw new UnsupportedOperationException(String.format("Expected array of %s but found entry of type %s", rightOperand.getClass()
			.toString(), element.getClass().toString()));
	    }
	    // Matching compares toString text, not equals.
	    boolean elementMatches = element.toString().equals(rightOperand.toString());
	    if (matchMode == MatchMode.All) {
		result = result && elementMatches;
	    } else {
		result = result || elementMatches;
	    }
	}
	return new BooleanLiteral(result);
    }

    /**
     * Null on either side compares unequal; otherwise NumberLiteral.equals decides.
     */
    private static BooleanLiteral equalNumbers(NumberLiteral left, NumberLiteral right) {
	if (left == null || right == null) {
	    return new BooleanLiteral(false);
	}
	return new BooleanLiteral(left.equals(right));
    }

    /**
     * Equal only when the sizes match and each position is equal by equals.
     */
    private static BooleanLiteral sameElements(ArrayLiteral left, ArrayLiteral right) {
	if (left == null || right == null) {
	    return new BooleanLiteral(false);
	}
	if (left.elements.size() != right.elements.size()) {
	    return new BooleanLiteral(false);
	}
	for (int count = 0; count < left.elements.size(); count++) {
	    if (!left.elements.elementAt(count).equals(right.elements.elementAt(count))) {
		return new BooleanLiteral(false);
	    }
	}
	return new BooleanLiteral(true);
    }

    public int size() {
	return elements.size();
    }

    /**
     * Throws only for more than one element; an empty array passes, and a following getElement(0)
     * then throws ArrayIndexOutOfBoundsException.
     */
    public void requireSingleElement(String operationName) {
	if (this.elements.size() > 1) {
	    throw new UnsupportedOperationException("Array Literal cannot use the " + operationName);
	}
    }
}
