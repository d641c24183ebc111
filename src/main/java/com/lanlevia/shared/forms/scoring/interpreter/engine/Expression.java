package com.lanlevia.shared.forms.scoring.interpreter.engine;

import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;

import expressions.BinaryExpression;
import expressions.FunctionCall;
import expressions.Variable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Encapsulates a scoring expression which can be invoked
 * 
 *
 */
public class Expression implements expressions.Expression {
	
	/**
	 * Walks the expression tree; leading variable arguments of aggregate
	 * functions are typed as arrays.
	 * @param expression
	 */
	protected static void prepareTree(expressions.Expression expression) 
	{
		if (expression == null) 
		{
			;
		}
		else if (expression instanceof FunctionCall) 
		{
			FunctionCall functionCall = (FunctionCall)expression;
			
			expressions.Expression[] arguments = functionCall.getArguments();
			if (arguments != null && arguments.length > 0) 
			{
				
				int startIndex = 0;
				// For an aggregate, each leading Variable argument is typed as ArrayLiteral,
				// stopping at the first argument that is not one. For sum(a, b, 1 + c), a and b
				// are typed, startIndex ends at 1, and the walk continues from b.
				if (functionCall.getFunction().isAggregate()) 
				{
					for (int i = 0; i < arguments.length; ++i) 
					{
						Variable currentVariable = (arguments[i] instanceof Variable) ? (Variable)arguments[i] : null;
						if (currentVariable == null) 
						{
							break;
						}
						currentVariable.setType(ArrayLiteral.class);
						startIndex = i;
					}
				}
				
				for (int argumentCounter = startIndex; argumentCounter < arguments.length; ++argumentCounter) 
				{
					prepareTree(arguments[argumentCounter]);
				}
			}
		}
		else if (expression instanceof BinaryExpression) 
		{
			BinaryExpression binaryExpression = (BinaryExpression)expression;
			prepareTree(binaryExpression.getLeft());
			prepareTree(binaryExpression.getRight());				
		}
		else if (expression instanceof Expression) 
		{
			// Nested Expression wrappers are walked through their inner tree.
			prepareTree(((Expression)expression).inner);
		}
	}
	
	/**
	 * Creates an expression for a fixed string value
	 * @param value
	 * @return
	 */
	public static Expression ofString(String value) 
	{
		// The quotes keep the text non-blank, which the constructor requires.
		return new NamedExpression("\"" + value + "\"", new TextLiteral(value), new Vector());
	}
	
	/**
	 * Creates an expression for a fixed boolean value
	 * @param value
	 * @return
	 */
	public static Expression ofBoolean(boolean value) 
	{
		return new NamedExpression(new BooleanLiteral(value).toString(), new BooleanLiteral(value), new Vector());
	}
	
	
	/**
	 * Returns a map of a variable name present within this expression and the
	 * instance of the variable itself. 
	 * @param variables
	 * @return
	 */
	protected static Hashtable toVariableMap(Vector variables) 
	{
		// Keyed by name, so a later variable with the same name replaces an earlier one. Hashtable
		// rejects null keys and values.
		Hashtable result = new Hashtable();
		for (int variableCounter = 0; variableCounter < variables.size(); ++variableCounter) 
		{
			String variableName = ((expressions.Variable)variables.elementAt(variableCounter)).getName();
			result.put(variableName, variables.elementAt(variableCounter));
		}
		return result;
	}

	private String text;
	protected expressions.Expression inner;
	protected Hashtable variables;
	
	/**
	 * Constructs a new Expression with a text description. (This text might,
	 * for example, be a formula.)
	 * @param text
	 */
	public Expression(String text) 
	{
		super();
		// Blank text throws, so toString and error messages always have text.
		if (StringUtils.isBlank(text)) 
		{
			throw new IllegalArgumentException();
		}
		this.text = text;
	};	
	
	/**
	 * Prepares any un-initialized variable values within this expression.
	 */
	public void prepare() {
		prepareTree(inner);
	}	
	
	/**
	 * These delegate to inner, which only subclasses set.
	 */
	public boolean canHandleNull()
	{
		return inner.canHandleNull();
	}
	
	/**
	 * Evaluates this expression and returns a literal value as the result.
	 * @return A Literal instance
	 */
	public Literal evaluate()
	{
		return inner.transform();
	}
	
	/**
	 * Evaluates this expression and returns the specified Literal
	 * type. Otherwise, if the return type from evaluation isn't of the
	 * required class type, a RuntimeException is thrown.
	 * @param literalType
	 * @return The literal as the type specified.
	 */
	public Literal evaluateAs(Class literalType)
	{
		Literal result = evaluate();
		// A result that is not an instance of literalType throws a RuntimeException naming the
		// text and both types.
		if(!literalType.isInstance(result))
			throw new RuntimeException("Return value from " + this.text + " is of type " + result.getClass() + ", not of type " + literalType);
		return result;
	}
	
	/**
	 * Returns the text used in the creation of this expression
	 * @return
	 */
	protected final String getText() 
	{
		return this.text;
	}
	
	/**
	 * Returns a hashtable of variables found in this expression.
	 * @return
	 */
	public Hashtable getVariables() {
		return variables;
	}
	
	/**
	 * Returns the text used in the creation of this expression.
	 */
	@Override
	public String toString() 
	{
		return this.text;
	}
	
	/**
	 * Transforms this expression by evaluating it.
	 */
	public final Literal transform() 
	{
		// This method is final, so subclasses change evaluation through evaluate.
		return this.evaluate();
	}

	@Override
	public boolean willCount() 
	{
		return inner.willCount();
	}
}
