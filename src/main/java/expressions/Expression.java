/*
 * Contract for an evaluable node that yields a Literal and reports two flags.
 */
package expressions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

public interface Expression {
    boolean canHandleNull();

    Literal transform();

    boolean willCount();
}
