/*
 * Implements Format, which turns a number or date literal into text. With one argument it uses the
 * literal's default string form; with two it uses the second, text argument as the pattern.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;
import expressions.Expression;

public class FormatFunction extends NonAggregateFunction {
	public boolean canHandleNull(Expression[] arguments) {
		return false;
	}

	public Literal execute(Expression[] arguments) {
		// One or two arguments are accepted. Fewer give the "at least" error and more give the "at
		// most" error.
		ensureArgumentCountIsBetween(arguments, 1, 2);
		Literal object = getTransformedArgument(arguments, 0, Literal.class);
		String format = null;

		if (arguments.length > 1) {
			// The second argument must evaluate to a TextLiteral or castArgumentToType throws. Its
			// toString result becomes the pattern passed to format or formatDate.
			format = getTransformedArgument(arguments, 1, TextLiteral.class).toString();
		}

		if (object instanceof NumberLiteral) {
			if (format == null)
				return TextLiteral.fromText(((NumberLiteral) object).toString());
			else
				return TextLiteral.fromText(((NumberLiteral) object).format(format));
		}
		else if (object instanceof DateLiteral) {
			if (format == null)
				return TextLiteral.fromText(((DateLiteral) object).toString());
			else
				return TextLiteral.fromText(((DateLiteral) object).formatDate(format));
		}

		// Any other literal kind, such as text, ends here with its class name as the message.
		throw new UnsupportedOperationException(object.getClass().getName());
	}

	public String getName() {
		return "Format";
	}
}
