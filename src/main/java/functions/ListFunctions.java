package functions;

import com.lanlevia.shared.forms.scoring.interpreter.functions.AggregateFunction;
import com.lanlevia.shared.forms.scoring.interpreter.literals.CompoundBooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import java.util.ArrayList;

import expressions.Expression;

/**
 * UNIQUE(list): true when no value of the list occurs twice. Otherwise false, carrying each
 * repeated value once, so a validation message can name them in place of "&lt;values&gt;".
 */
public class ListFunctions extends AggregateFunction {

    @Override
    public Literal execute(Expression[] arguments) {
        ensureArgumentCountIs(arguments, 1);
        Literal[] values = getTransformedArgumentArray(arguments, 0, Literal.class);
        ArrayList<Literal> repeated = new ArrayList<Literal>();
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < i; j++) {
                if (values[i].equals(values[j])) {
                    if (!repeated.contains(values[i])) repeated.add(values[i]);
                    break;
                }
            }
        }
        return repeated.isEmpty() ? new CompoundBooleanLiteral(true) : new CompoundBooleanLiteral(false, repeated);
    }

    @Override
    public boolean canHandleNull(Expression[] arguments) {
        return false;
    }

    @Override
    public String getName() {
        return "Unique";
    }
}
