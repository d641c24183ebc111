/*
 * Compiles formula text into an expression tree that can be evaluated. Tokenizer splits the text
 * into lexemes, and toTokens turns them into value, operator and parenthesis tokens. Each
 * identifier becomes a reserved-word value, a registered function call or a variable, and
 * variables are collected in a Vector shared by the whole compile. When more than one token
 * results, groupOperands pairs neighbouring operands into BinaryExpressions, assignDepthPrecedence
 * and addOperatorPrecedence score each pair, and linkOperators folds the pairs into one tree by
 * that score. Function arguments recurse through the same buildExpression with the same variables
 * Vector, so every variable in a formula ends up in one list.
 */
package com.lanlevia.shared.forms.scoring.interpreter.engine;

import com.lanlevia.shared.core.common.DateParser;
import com.lanlevia.shared.core.common.VectorSorter;
import com.lanlevia.shared.forms.scoring.interpreter.functions.ArrayFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.AverageFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.CountFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.FormatFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.IfFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.IsNotNullFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.IsNullFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.LenFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.MaxFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.MinFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.ScoringFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.SumFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.TodayFunction;
import com.lanlevia.shared.forms.scoring.interpreter.functions.ValidateCheckDigitsFunction;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.operators.AddOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.AndOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.BinaryOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.DivideOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.EqualsOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.GreaterOrEqualOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.GreaterThanOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.LessOrEqualOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.LessThanOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.LogicalNotOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.ModuloOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.MultiplyOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.NegationOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.NotEqualOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.OrOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.PlusSignOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.SubtractOperator;

import expressions.BinaryExpression;
import expressions.Expression;
import expressions.FunctionCall;
import expressions.Variable;
import iterators.LookaheadIterator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class ExpressionParser {
	
	/**
	 * Marker base for the parser's internal token stream; only its subclasses are ever created.
	 */
	private abstract static class Token {
	}
	
	private static class OpenParenToken extends Token {
		
		@Override
		public String toString() {
			return "(";
		}

	}
	
	private static class CloseParenToken extends Token {
		
		@Override
		public String toString() {
			return ")";
		}

	}

	/**
	 * Holds an operand that is already built: a literal, a variable, a reserved-word value or a
	 * function call.
	 */
	private static class ValueToken extends Token {
		
		private Expression value;
		
		public ValueToken(Expression value) {
			if (value == null) {				
				throw new IllegalArgumentException("value");
			}
			this.value = value;
		}
		
		public final Expression getValue() {
			return value;
		}

		@Override
		public String toString() {
			return this.value.toString();
		}
	}
	
	/**
	 * Holds the shared operator instance that toTokens found in operatorTable.
	 */
	private static class OperatorToken extends Token {
		
		private BinaryOperator operator;
		
		public OperatorToken(BinaryOperator operator) {
			super();
			if (operator == null) {
				throw new IllegalArgumentException();
			}
			this.operator = operator;
		}
		
		public final BinaryOperator getOperator() {
			return this.operator;
		}

		@Override
		public String toString() {
			return this.operator.getSymbol().toString();
		}
	}
	
	/**
	 * Pairs an operator with its table precedence. The entries below are static and shared by
	 * every parser, so changing one changes parsing everywhere.
	 */
	public static class OperatorEntry {
			
		public OperatorEntry(BinaryOperator operator, int precedence) {
			this.setOperator(operator);
			this.setPrecedence(precedence);
		}

		private BinaryOperator operator;
		private int precedence;
		
		public BinaryOperator getOperator() 
		{
			return operator;
		}
		
		public int getPrecedence() 
		{
			return precedence;
		}
		
		public void setOperator(BinaryOperator operator) 
		{
			this.operator = operator;
		}
		
		public void setPrecedence(int precedence) 
		{
			this.precedence = precedence;
		}
	}
	
	
	
	/**
	 * Precedences run from 1 to 7. An operator's precedence comes from the entry holding that
	 * operator instance, not from the field name.
	 */
	static OperatorEntry negation 	= new OperatorEntry(new NegationOperator(),		7);
	static OperatorEntry logicalNot = new OperatorEntry(new LogicalNotOperator(),	7);
	static OperatorEntry plusSign 	= new OperatorEntry(new PlusSignOperator(),		7);
	static OperatorEntry multiply 	= new OperatorEntry(new MultiplyOperator(),		6);
	static OperatorEntry divide 	= new OperatorEntry(new DivideOperator(),		6);
	static OperatorEntry add 		= new OperatorEntry(new AddOperator(),			5);
	static OperatorEntry subtract 	= new OperatorEntry(new SubtractOperator(),		5);
	static OperatorEntry lessThan 	= new OperatorEntry(new LessThanOperator(),		4);
	static OperatorEntry greaterThan= new OperatorEntry(new GreaterThanOperator(),	4);
	static OperatorEntry lessOrEqual = new OperatorEntry(new LessOrEqualOperator(),	4);
	static OperatorEntry greaterOrEqual = new OperatorEntry(new GreaterOrEqualOperator(),	4);
	static OperatorEntry modulo 	= new OperatorEntry(new ModuloOperator(),		6);
	static OperatorEntry equalTo 	= new OperatorEntry(new EqualsOperator(),		3);
	static OperatorEntry notEqual 	= new OperatorEntry(new NotEqualOperator(),		3);
	static OperatorEntry logicalAnd = new OperatorEntry(new AndOperator(),			2);
	static OperatorEntry logicalOr 	= new OperatorEntry(new OrOperator(),			1);
	
	/**
	 * Reserved words for this parser; they are matched case-insensitively before functions or
	 * variables are considered.
	 */
	private ArrayList<ReservedWord> registeredWords = new ArrayList<ReservedWord>(); 

	
	/**
	 * Order matters: toTokens takes the first entry whose symbol matches, so if two entries shared
	 * a symbol the earlier one would win. An operator missing from this table gets no table
	 * precedence, only its depth value.
	 */
	private static OperatorEntry[] operatorTable = { 
		negation, logicalNot, plusSign, multiply, divide, modulo, add, subtract, 
		lessThan, greaterThan, lessOrEqual, greaterOrEqual, equalTo, notEqual, logicalAnd, logicalOr
		};
	
	/**
	 * Multiplier applied per parenthesis level in assignDepthPrecedence.
	 */
	private static int maxPrecedence;
	static 
	{
		int precedence = 0;
		for (int operatorCounter = 0; operatorCounter < operatorTable.length; ++operatorCounter) 
		{
			if (precedence < operatorTable[operatorCounter].getPrecedence()) 
			{
				precedence = operatorTable[operatorCounter].getPrecedence();
			}
		}
		
		// One above the highest table precedence, 7 + 1 = 8. At depth 1 an operator scores at
		// least 8 + 1 = 9, above the 7 any depth-0 operator can reach.
		maxPrecedence = precedence + 1;
	}

	/**
	 * Registered ScoringFunction instances, kept in registration order.
	 */
	private Vector functions = new Vector(); 

	/**
	 * Each parser gets its own function list and reserved words. Since true and false are resolved
	 * first, an identifier spelled as either of them, in any case, can never become a variable.
	 */
	public ExpressionParser() 
	{
		registerFunction(new SumFunction());
		registerFunction(new AverageFunction());
		registerFunction(new CountFunction());
		registerFunction(new IfFunction());
		registerFunction(new FormatFunction());
		registerFunction(new MaxFunction());
		registerFunction(new MinFunction());
		registerFunction(new ArrayFunction());
		registerFunction(new TodayFunction());
		registerFunction(new LenFunction());
		registerFunction(new IsNullFunction());
		registerFunction(new IsNotNullFunction());
		registerFunction(new ValidateCheckDigitsFunction());
		
		registerReservedWord("true", new BooleanLiteral(true));
		registerReservedWord("false", new BooleanLiteral(false));

	}

	/**
	 * Turns one run of lexemes, either a whole formula or a single function argument, into an
	 * expression. Example: a + b * c gives the pair a+b scored 5 and the pair b*c scored 6, and
	 * linkOperators then nests the pairs by these scores.
	 */
	private Expression buildExpression(Vector lexemes, Vector variables)
	{
		Expression result = null;
		Vector tokens = toTokens(lexemes, variables);
		// A lone token is cast to ValueToken, so a formula or argument of one token must be an
		// operand.
		if (tokens.size() == 1) 
		{
			result = ((ValueToken)tokens.elementAt(0)).getValue();
		}
		else 
		{
			Vector binaryExpressions = groupOperands(tokens);
			// Each pass gets fresh enumerations of both Vectors, so the second pass again pairs
			// the n-th operator token with the n-th expression.
			assignDepthPrecedence(binaryExpressions.elements(), tokens.elements(), 0);
			addOperatorPrecedence(binaryExpressions.elements(), tokens.elements());
			result = linkOperators(binaryExpressions);
		}
		return result;
	}

	/**
	 * Gathers the lexemes of one argument. It starts after the current lexeme and stops at a ','
	 * or ')' at nesting level 0. The stopping lexeme is not added and stays as the iterator's
	 * current lexeme. Example: in f(g(1, 2), 3) the first call collects g ( 1 , 2 ), because the
	 * inner comma sits at level 1, and it stops on the comma that follows.
	 */
	private static Vector collectArguments(String functionName, LookaheadIterator tokens, Vector variables) 
	{
		Vector current = new Vector();
		boolean complete = false;
		// Count of unmatched '(' inside the argument, so that nested commas and ')' stay part of
		// it.
		int locks = 0;
		while (!complete && tokens.moveNext()) 
		{
			Lexeme currentToken = (Lexeme)tokens.current();
			if ( 
				locks == 0 &&
				(currentToken.getType() == TokenType.COMMA 
				|| currentToken.getType() == TokenType.RIGHT_PARENTHESIS)
			  ) 
			{
				complete = true;
			}
			else 
			{
				current.addElement(currentToken);
				if (currentToken.getType() == TokenType.LEFT_PARENTHESIS) 
				{
					++locks;
				}
				else if (currentToken.getType() == TokenType.RIGHT_PARENTHESIS) 
				{
					--locks;
				}
			}
		}
		
		// This is checked first, so "f(1,,2)" and "f(1,)" both report an empty argument even
		// though a terminator was seen.
		if (current.isEmpty()) 
		{
			throw new UnsupportedOperationException(functionName + " has an empty argument");
		}
		else if (!complete) 
		{
			// Reached when the lexemes run out before a terminator at level 0, as in "f(1" with no
			// ')'.
			throw new UnsupportedOperationException(functionName + " is missing a terminating argument character; ',' or ')'");
		}
		
		return current;
	}
	
	/**
	 * These calls treat moveNext() as moving the cursor and current() as rereading the current
	 * lexeme. Every current() below depends on that.
	 */
	private Expression[] parseArguments(LookaheadIterator tokens, Vector variables) 
	{
		// One built Expression per argument, in source order.
		Vector arguments = new Vector();
		String functionName = ((Lexeme)tokens.current()).getText(); // function name ...
		// Moves from the function name onto the lexeme that must be '('.
		if (tokens.moveNext() 
		&& ((Lexeme)tokens.current()).getType() == TokenType.LEFT_PARENTHESIS) 
		{
			boolean complete = false;
			// True only for "()". The moveNext() below then moves onto the ")", so the caller's
			// loop steps past it.
			boolean emptyArguments = ((Lexeme)tokens.current()).getType() == TokenType.LEFT_PARENTHESIS
									&& tokens.hasNext() 
									&& ((Lexeme)tokens.peek()).getType() == TokenType.RIGHT_PARENTHESIS;
			// For "()" the result is a zero-length array.
			if (emptyArguments) 
			{
				tokens.moveNext();
			}
			else 
			{
				// Each pass starts with the iterator on the '(' or on the comma left by the
				// previous pass, so collectArguments reads from just after it.
				while (!complete) 
				{
					Vector currentArguments = collectArguments(functionName, tokens, variables);
					Expression currentArgument = buildExpression(currentArguments, variables);
					arguments.addElement(currentArgument);
					
					// This is the terminator collectArguments stopped on. A comma loops for
					// another argument. A ')' ends the list and leaves the iterator on it, so
					// toTokens steps past it.
					Lexeme token = (Lexeme)tokens.current();
					if (token.getType() == TokenType.RIGHT_PARENTHESIS) 
					{
						complete = true;
					}
				}
			}
		}
		else 
		{
			throw new UnsupportedOperationException(
				functionName +
				" arguments; first token should be '(' not '" + 
				((Lexeme)tokens.current()).getText() + "'"
				);
		}
		
		// Copied into an array for the FunctionCall constructor.
		Expression results[] = new Expression[arguments.size()];
		for (int counter = 0; counter < arguments.size(); ++counter) 
		{
			results[counter] = (Expression)arguments.elementAt(counter);
		}
		return results;
 	}
	
	/**
	 * Parses a whole formula, whether or not it is a function call, and adds every variable it
	 * finds to the given Vector.
	 */
	private Expression parseFunctionCall(String programText, Vector variables) 
	{
		Vector lexemes = Tokenizer.tokenize(programText);
		return buildExpression(lexemes, variables);
	}
	
	/**
	 * Adds each operator's table precedence to the depth value already set, pairing the n-th
	 * OperatorToken with the n-th BinaryExpression. The lookup uses ==, which works because
	 * toTokens stores the table's own instances. In (a + b) * c, + gets 8 + 5 = 13 and * gets 0 +
	 * 6 = 6.
	 */
	private static void addOperatorPrecedence(Enumeration expressions, Enumeration tokens) 
	{
		while (tokens.hasMoreElements()) {
			Token currentToken = (Token)tokens.nextElement();
			if (currentToken instanceof OperatorToken) 
			{
				BinaryExpression currentExpression = (BinaryExpression)expressions.nextElement();
				for (int operatorCounter = 0; operatorCounter < operatorTable.length; ++operatorCounter) 
				{
					if (operatorTable[operatorCounter].getOperator() == ((OperatorToken)currentToken).getOperator()) 
					{					
						currentExpression.setPrecedence(currentExpression.getPrecedence() + operatorTable[operatorCounter].getPrecedence());
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Gives each BinaryExpression a starting precedence of maxPrecedence times its parenthesis
	 * depth. Both enumerations are shared with the recursive calls. On '(' the nested call
	 * consumes the tokens up to the matching ')', and the expressions for the operators inside,
	 * then this call carries on after it. Example: in (a + b) * c, + is at depth 1 and gets 8,
	 * while * stays at depth 0 and gets 0.
	 */
	private static void assignDepthPrecedence(Enumeration expressions, Enumeration tokens, int depth) 
	{
		Token currentToken = null;
		while (tokens.hasMoreElements()) 
		{
			currentToken = (Token)tokens.nextElement();
			if (currentToken instanceof OpenParenToken) 
			{
				assignDepthPrecedence(expressions, tokens, depth + 1);
			}
			else if (currentToken instanceof OperatorToken) 
			{
				BinaryExpression currentExpression = (BinaryExpression)expressions.nextElement();
				// This pass must be the first to score each expression, so a precedence already
				// present stops parsing.
				if (currentExpression.hasPrecedence()) 
				{
					throw new UnsupportedOperationException("Expression precesodence should not be set");
				}
				currentExpression.setPrecedence(maxPrecedence * depth);
			}
			else if (currentToken instanceof CloseParenToken) 
			{
				break;
			}
		}		
		
		// Only the recursive calls can fail this check: a nested walk that ran out of tokens
		// without reaching ')' means an unbalanced '('.
		if (depth > 0 && !(currentToken instanceof CloseParenToken)) 
		{
			throw new UnsupportedOperationException("Missing ending right parenthesis token");
		}
	}
	
	/**
	 * Resolves the identifier at the iterator's current lexeme, checking reserved words, then
	 * function calls, then variables, all case-insensitively. For a function call it consumes the
	 * argument lexemes and leaves the iterator on the closing ')'.
	 */
	private Expression resolveIdentifier(LookaheadIterator tokens, Vector variables) 
	{
		Lexeme identifier = (Lexeme)tokens.current();
		ScoringFunction function = null;
		Variable variable = null;
		ReservedWord reserved = null;
		
		// registerReservedWord rejects case-insensitive duplicates, so at most one entry can
		// match.
		for(int counter = 0; counter < registeredWords.size(); counter++)
		{
			if(registeredWords.get(counter).getName().equalsIgnoreCase(identifier.getText()))
			{
				reserved = registeredWords.get(counter);
			}
		}
		// The same stored value instance is returned for every occurrence of the word.
		if(reserved != null) return reserved.getValue();
		
		// We have a function call...
		if (tokens.hasNext() && 
			((Lexeme)tokens.peek()).getType() == TokenType.LEFT_PARENTHESIS) 
		{
			// The first registered function with a matching name wins, so a later registration
			// under the same name is never reached.
			for (int g = 0; g < this.functions.size(); ++g) 
			{
				if (((ScoringFunction)this.functions.elementAt(g)).getName().equalsIgnoreCase(identifier.getText())) 
				{
					function = (ScoringFunction)this.functions.elementAt(g);
					break;
				}
			}
			
			// A name followed by '(' must be a registered function; it is never taken as a
			// variable.
			if (function == null) 
			{
				throw new UnsupportedOperationException(
					"Function '" + identifier + "'"
					);			
			}
			
			Expression arguments[] = parseArguments(tokens, variables);
			return new FunctionCall(function, arguments);
		}
		else 
		{
			// An existing Variable is reused, so every occurrence refers to one instance whatever
			// its case; Score and score, for example, share one Variable.
			for (int g = 0; g < variables.size(); ++g) 
			{
				if (((Variable)variables.elementAt(g)).getName().equalsIgnoreCase(identifier.getText())) 
				{
					variable = (Variable)variables.elementAt(g);
					break;
				}
			}
			
			if (variable == null) 
			{
				// A new variable keeps the spelling of its first occurrence and is appended to the
				// shared Vector, which compile passes to NamedExpression.
				variable = new Variable(((Lexeme)tokens.current()).getText());
				variables.addElement(variable);
			}
			return variable;
		}
	}
	
	/**
	 * Folds the operand pairs into one tree, walking the Vector returned by VectorSorter.sort.
	 * Each expression taken is set as the right operand of its current left neighbour and as the
	 * left operand of its current right neighbour, then removed. Expressions taken earlier
	 * therefore end up deeper in the tree, and they replace the operand they shared with each
	 * neighbour.
	 */
	private static BinaryExpression linkOperators(Vector binaryExpressions) 
	{
		Enumeration elements = VectorSorter.sort(binaryExpressions).elements();
		// Stops once one expression remains; that expression is returned as the root.
		while (elements.hasMoreElements() && binaryExpressions.size() > 1) 
		{
			BinaryExpression current = (BinaryExpression)elements.nextElement();
			int position = binaryExpressions.indexOf(current);
			// Neighbours are looked up afresh on each pass because removals shift positions. For
			// example, once b*c is removed from a+b, b*c, c-d, the pairs a+b and c-d become
			// adjacent.
			if (position > 0) 
			{
				((BinaryExpression)binaryExpressions.elementAt(position - 1)).setRight(current);
			}
			if (position < binaryExpressions.size() - 1) 
			{
				((BinaryExpression)binaryExpressions.elementAt(position + 1)).setLeft(current);
			}
			binaryExpressions.removeElement(current);
		}
		BinaryExpression topExpression = ((BinaryExpression)binaryExpressions.elementAt(0));
		
		return topExpression;
	}
	
	/**
	 * Turns lexemes into tokens. Numbers, quoted strings and dates become literal values. A word
	 * is an operator if the table has that symbol in any case, and an identifier otherwise. An
	 * operator lexeme must match a table symbol exactly. Any other lexeme type stops parsing.
	 */
	private Vector toTokens(Vector lexemes, Vector variables) 
	{
		Vector tokens = new Vector();
		LookaheadIterator tokenIterator = new LookaheadIterator(lexemes.elements());
		while (tokenIterator.moveNext()) {
			Lexeme currentToken = (Lexeme)tokenIterator.current();
			TokenType type = currentToken.getType();
			if (type == TokenType.NUMBER) 
			{
				tokens.addElement(new ValueToken(NumberLiteral.parseNumber(currentToken.getText())));
			}				
			else if (type == TokenType.WORD) 
			{
				BinaryOperator operator = null;
				for (int operatorCounter = 0; operatorCounter < operatorTable.length && operator == null; ++operatorCounter) 
				{
					OperatorEntry operatorEntry = operatorTable[operatorCounter];
					if (operatorEntry.getOperator().getSymbol().equalsIgnoreCase(currentToken.getText())) 
					{
						operator = operatorEntry.getOperator();
					}
				}
				
				if (operator != null) 
				{
					tokens.addElement(new OperatorToken(operator));
				}
				else 
				{
					// resolveIdentifier may advance the iterator through a function's argument
					// list, so the next moveNext() continues after that list's ')'.
					tokens.addElement(new ValueToken(resolveIdentifier(tokenIterator, variables)));
				}
			}
			else if (type == TokenType.LEFT_PARENTHESIS) 
			{
				tokens.addElement(new OpenParenToken());
			}
			else if (type == TokenType.RIGHT_PARENTHESIS) 
			{
				tokens.addElement(new CloseParenToken());
			}
			else if (type == TokenType.QUOTED_STRING) 
			{
				Literal literal = new TextLiteral(currentToken.getText());
				tokens.addElement(new ValueToken(literal));
			}
			else if (type == TokenType.DATE_TIME) 
			{
				Literal literal = new DateLiteral(DateParser.parseDate(currentToken.getText()));
				tokens.addElement(new ValueToken(literal));
				
			}
			else if (type == TokenType.OPERATOR) 
			{
				BinaryOperator operator = null;
				for (int operatorCounter = 0; operatorCounter < operatorTable.length && operator == null; ++operatorCounter) 
				{
					OperatorEntry operatorEntry = operatorTable[operatorCounter];
					if (operatorEntry.getOperator().getSymbol().equals(currentToken.getText())) 
					{
						operator = operatorEntry.getOperator();
					}
				}
				if (operator != null) 
				{
					tokens.addElement(new OperatorToken(operator));
				}
				else 
				{
					throw new UnsupportedOperationException(currentToken.getText() + " in an unknown operation");
				}
			}
			else 
			{
				throw new UnsupportedOperationException();
			}
		}
		
		return tokens;
	}
	
	/**
	 * Splits the token stream into operand pairs, one BinaryExpression for each operator that has
	 * a right operand. Each right operand also becomes the left operand of the next pair, so a + b
	 * * c gives (a + b) and (b * c) sharing b. Parenthesis tokens pass the alternation checks
	 * untouched, so (a + b) * c is paired exactly like a + b * c and differs only in its scores.
	 */
	private static Vector groupOperands(Vector tokens) 
	{
		Vector binaryExpressions = new Vector();
		boolean lastWasValue = false;
		BinaryExpression currentExpression = new BinaryExpression();
		for (int index = 0; index < tokens.size(); ++index) 
		{				
			Token currentToken = (Token)tokens.elementAt(index);

			// Values and operators must alternate: two values in a row, or an operator with no
			// value before it, stops parsing.
			boolean currentIsValue = currentToken instanceof ValueToken;					
			if (currentIsValue) 
			{
				if (lastWasValue) 
				{
					throw new UnsupportedOperationException(
						"Expecting operation not a value; " + currentToken.toString()
						);
				}
				lastWasValue = true;
			}
			else if (currentToken instanceof OperatorToken) 
			{
				if (!lastWasValue) 
				{
					throw new UnsupportedOperationException(
						"Expecting value not an operation; " + currentToken.toString()
						);
				}
				lastWasValue = false;
			}

			if (currentIsValue) 
			{
				// Check to see if we've already got a left operand ...
				if (currentExpression.getLeft() == null) 
				{
					currentExpression.setLeft(((ValueToken)currentToken).getValue());
				}				
				else if (currentExpression.getRight() == null) 
				{
				
					ValueToken valueToken = (ValueToken)currentToken;
					currentExpression.setRight(valueToken.getValue());
					binaryExpressions.addElement(currentExpression);
					// The pair opened after the last value is never added, so n operators yield n
					// expressions.
					currentExpression = new BinaryExpression();
					currentExpression.setLeft(valueToken.getValue());
				
				}
			}
			else if (currentToken instanceof OperatorToken) 
			{
				currentExpression.setOperator(((OperatorToken)currentToken).getOperator());
			}
		}
		return binaryExpressions;
	}
	
	/**
	 * Each compile starts a fresh variable list, so compiled formulas never share Variable
	 * instances.
	 */
	public final NamedExpression compile(String programText) 
	{
		Vector variables = new Vector();
		Expression expression = this.parseFunctionCall(programText, variables);
		return new NamedExpression(programText, expression, variables);
	}
	
	/**
	 * The resolver calls back into this parser, so functions and reserved words registered after
	 * this call are seen whenever CachedExpression invokes it.
	 */
	public final CachedExpression compileDeferred(String programText)
	{
		CachedExpression.FunctionResolver resolver = new CachedExpression.FunctionResolver() {
			
			@Override
			public Expression resolve(String programText, Vector variables) {
				return parseFunctionCall(programText, variables);
			}
		};
		
		return new CachedExpression(resolver, programText);
	}

	
	/**
	 * There is no duplicate check here; resolveIdentifier uses the first function whose name
	 * matches.
	 */
	public final void registerFunction(ScoringFunction function) 
	{
		this.functions.addElement(function);
	}
	
	/**
	 * Names are compared case-insensitively, so registering "TRUE" after "true" is rejected.
	 */
	public final void registerReservedWord(String name, Literal value) 
	{
		for(ReservedWord prev : registeredWords)
			if(prev.getName().equalsIgnoreCase(name))
				throw new UnsupportedOperationException(String.format("Reserved word %s already registered", name));
		
		registeredWords.add(new ReservedWord(name, value));
	}
	
	/**
	 * Binds a name to the fixed value that resolveIdentifier returns for it.
	 */
	private static class ReservedWord
	{
		private String name;
		private Expression value;
		
		public ReservedWord(String name, Expression value)
		{
			setName(name);
			setValue(value);
		}

		public Expression getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

		public void setValue(Expression value) {
			this.value = value;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
}
