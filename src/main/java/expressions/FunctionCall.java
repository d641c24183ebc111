/*
 * Wraps a ScoringFunction and its argument expressions as an expression node. Every Expression
 * method delegates to the function, and the arguments are passed to execute and canHandleNull.
 */
package expressions;

import com.lanlevia.shared.forms.scoring.interpreter.functions.ScoringFunction;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

public class FunctionCall implements Expression {
    private ScoringFunction function;
    private Expression[] arguments = null;

    public FunctionCall(ScoringFunction function, Expression[] arguments) {
        if (function == null) throw new IllegalArgumentException("table");
        this.function = function;
        // The arguments are not checked, so a null array is stored as given and reaches execute
        // and canHandleNull unchanged.
        this.arguments = arguments;
    }

    public Expression[] getArguments() {
        return arguments;
    }

    public ScoringFunction getFunction() {
        return function;
    }

    @Override
    public boolean canHandleNull() {
        return this.function.canHandleNull(this.arguments);
    }

    @Override
    public String toString() {
        // Shows only the function's text, without its arguments.
        return this.function.toString();
    }

    @Override
    public Literal transform() {
        return this.function.execute(arguments);
    }

    @Override
    public boolean willCount() {
        return this.function.willCount();
    }

}
