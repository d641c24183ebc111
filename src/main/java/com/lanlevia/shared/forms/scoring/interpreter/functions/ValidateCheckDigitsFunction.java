/*
 * Checks that a text number ends in two check digits matching a mod-97 remainder of its body.
 * execute requires two text arguments, matches the algorithm name case-insensitively against MAD97
 * and hands the number to validateMad97. Any other algorithm name throws
 * UnsupportedOperationException.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;

import expressions.Expression;

public class ValidateCheckDigitsFunction extends NonAggregateFunction {
    private static final String ALGORITHM_MAD97 = "MAD97";

    private boolean validateMad97(String number) {
	// Spaces and hyphens are removed first, so "12-65" and "1265" are checked alike; the length
	// test requires at least one body character plus two check digits.
	number = number.replaceAll("[ -]", "");
	if (number.length() < 3) {
	    return false;
	}
	int providedCheckDigits;
	try {
	    // A final pair that is not numeric makes the number invalid instead of throwing.
	    providedCheckDigits = Integer.parseInt(number.substring(number.length() - 2));
	} catch (NumberFormatException e) {
	    return false;
	}
	number = number.substring(0, number.length() - 2);
	// Running remainder mod 97 over the character codes of the body
	int checkDigits = number.charAt(0);
	for (int i = 1; i < number.length(); i++) {
	    // Example: for body "12" the codes are 49 and 50, giving 49, then (49*1000+50)%97 = 65, so
	    // "1265" validates.
	    checkDigits = (checkDigits * 1000 + number.charAt(i)) % 97;
	}
	// The final mod matters for a one-character body, whose raw code can exceed 96: body "a" (code
	// 97) needs check digits 00.
	return ((checkDigits % 97) == providedCheckDigits);
    }

    @Override
    public Literal execute(Expression[] args) {
	ensureArgumentCountIs(args, 2);
	Literal number = args[0].transform();
	Literal algorithm = args[1].transform();
	if (!(number instanceof TextLiteral)) {
	    throw new UnsupportedOperationException(args[0].toString() + " is not of type Text");
	}
	if (!(algorithm instanceof TextLiteral)) {
	    throw new UnsupportedOperationException(args[1].toString() + " is not of type Text");
	}

	if (((TextLiteral) algorithm).getText().equalsIgnoreCase(ALGORITHM_MAD97)) {
	    return new BooleanLiteral(validateMad97(((TextLiteral) number).getText()));
	}
	throw new UnsupportedOperationException(args[1].toString() + " is not a recognised check digit algorithm");

    }

    @Override
    public boolean canHandleNull(Expression[] args) {
	return false;
    }

    @Override
    public String getName() {
	return "ValidateCheckDigits";
    }

}
