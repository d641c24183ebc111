/*
 * Token kinds for the tokenizer, as data-free constants. Code tells them apart by reference, as in
 * getType() == TokenType.OPERATOR, so each kind must stay one shared instance.
 */
package com.lanlevia.shared.forms.scoring.interpreter.engine;

public final class TokenType {
	public static final TokenType NUMBER;
	public static final TokenType WORD;
	public static final TokenType LEFT_PARENTHESIS;
	public static final TokenType RIGHT_PARENTHESIS;
	public static final TokenType COMMA;
	public static final TokenType QUOTED_STRING;
	public static final TokenType WHITESPACE;
	public static final TokenType DATE_TIME;
	public static final TokenType OPERATOR;

	static {
		NUMBER = new TokenType();
		WORD = new TokenType();
		LEFT_PARENTHESIS = new TokenType();
		RIGHT_PARENTHESIS = new TokenType();
		COMMA = new TokenType();
		QUOTED_STRING = new TokenType();
		WHITESPACE = new TokenType();
		DATE_TIME = new TokenType();
		OPERATOR = new TokenType();
	}
}
