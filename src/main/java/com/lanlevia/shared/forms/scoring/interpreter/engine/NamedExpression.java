package com.lanlevia.shared.forms.scoring.interpreter.engine;

import java.util.Vector;

/**
 * Encapsulates an expression which has variables within the scope of the evaluation
 * context.
 * 
 * 
 */
public final class NamedExpression extends Expression 
{		

	/**
	 * Rejects a null inner. The variables are turned into a new map keyed by name.
	 */
	public NamedExpression(String text, expressions.Expression inner, Vector variables) 
	{
		super(text);
		
		if (inner == null) 
		{
			throw new IllegalArgumentException();
		}
		
		this.inner = inner;
		this.variables = Expression.toVariableMap(variables);
	}
}
