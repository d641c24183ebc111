/*
 * Lazily builds this expression's parse tree through a supplied resolver. The first call to
 * prepare, evaluate, getVariables, canHandleNull or willCount builds it, and later calls reuse the
 * stored result.
 */
package com.lanlevia.shared.forms.scoring.interpreter.engine;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import java.util.Hashtable;
import java.util.Vector;

public class CachedExpression extends Expression {
	public interface FunctionResolver {
		expressions.Expression resolve(String function, Vector arguments);
	}
	
	public CachedExpression(final FunctionResolver functionResolver, final String expression) {
		super(expression);
		
		// This check runs after super(expression), so a null resolver is rejected only once the
		// superclass is constructed.
		if(functionResolver == null)
			throw new IllegalArgumentException();
		
		resolver = new FunctionResolver() {
			public expressions.Expression resolve(String function, Vector arguments) {
				return functionResolver.resolve(function, arguments);
			}
		};
	}
	
	private FunctionResolver resolver;
	
	/**
	 * The resolver gets the text and an empty Vector, which is then turned into the variable map.
	 * If the resolver returns null, the next call resolves again.
	 */
	private void resolve() {
		if(inner == null) {
			Vector variables = new Vector();
			inner = resolver.resolve(super.getText(), variables);
			this.variables = toVariableMap(variables);
		}
	}

	public void prepare() {
		// Resolving first ensures that inner and variables are set before the superclass method
		// runs.
		resolve();
		super.prepare();
	}
	
	public Literal evaluate() {
		resolve();
		return inner.transform();
	}
	
	public Hashtable getVariables() {
		resolve();
		return variables;
	}
	
	public boolean canHandleNull() {
		resolve();
		return super.canHandleNull();
	}
	
	public boolean willCount() {
		resolve();
		return super.willCount();
	}
}
