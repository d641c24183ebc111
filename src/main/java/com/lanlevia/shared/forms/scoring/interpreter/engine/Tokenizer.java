/*
 * Splits expression text into a Vector of Lexeme tokens in one left-to-right pass over a
 * LookaheadIterator of characters. tokenize picks a token kind from the current character, trying
 * its checks in a fixed order. The matching read helper consumes the rest of that token and leaves
 * the iterator on the token's last character, so the loop's moveNext starts the next token. The
 * last kept token is remembered so that a '-' can be read as a sign instead of an operator. Spaces
 * produce no token, and a character that no branch accepts throws a RuntimeException.
 */
package com.lanlevia.shared.forms.scoring.interpreter.engine;

import iterators.LookaheadIterator;

import java.util.Vector;

public class Tokenizer {

	private static final char DecimalSeparator = '.';
	private static final char NumericNegative = '-';
	private static final char Comma = ',';
	private static final char LeftParenthesis = '(';
	private static final char RightParenthesis = ')';
	private static final char DateTimeDelimiter = '#';
	private static char[] QUOTE_CHARS = { '"', '\'' };	
	/**
	 * Consecutive operator characters join into one operator, so "<=" is a single token. '-' is
	 * listed here and can also start a number.
	 */
	private static char[] OPERATOR_CHARS = { '*', '/', '%', '+', '-', '<', '=', '>' };	
	
	private static boolean isIdentifierStart(char character) {
		return Character.isLowerCase(character) || Character.isUpperCase(character) || character == '_';
	}
	
	private static boolean isIdentifierPart(char character) {
		return isIdentifierStart(character) || Character.isDigit(character);
	}

	private static boolean isNumberStart(Lexeme previousTone, char character) {
		// a '-' only starts a number where no operand can precede it
		boolean leadingNegative = character == NumericNegative && (previousTone == null || previousTone.getType() == TokenType.OPERATOR || previousTone.getType() == TokenType.LEFT_PARENTHESIS || previousTone.getType() == TokenType.COMMA);
		
		// For example, in "3 -1" the previous token is a NUMBER, so the '-' becomes an operator.
		// In "(-1" it follows a LEFT_PARENTHESIS and starts the number "-1".
		return Character.isDigit(character) || character == DecimalSeparator || leadingNegative;
	}

	private static boolean isOperatorChar(char character) {
		for(int i = 0; i < OPERATOR_CHARS.length; i++) {
			if(OPERATOR_CHARS[i] == character) return true;
		}
		
		return false;
	}

	private static boolean isQuoteChar(char character) {
		for(int i = 0; i < QUOTE_CHARS.length; i++) {
			if(QUOTE_CHARS[i] == character) return true;
		}
		
		return false;
	}
	
	private static boolean isDateTimeDelimiter(char character) {
		return character == DateTimeDelimiter;
	}
	
	private static boolean isWhitespace(char character) {
		// Only the space character matches here. A tab or newline reaches the final else branch in
		// tokenize and throws.
		return " ".equalsIgnoreCase("" + character);
	}
	
	public static Vector tokenize(String text) {
		Vector tokens = new Vector();
		Vector characters = new Vector();
		// Characters are boxed into a Vector because LookaheadIterator takes an Enumeration. Empty
		// text gives an empty token Vector.
		char[] textCharacters = text.toCharArray();
		
		for(int i = 0; i < textCharacters.length; i++) {
			characters.addElement(new Character(textCharacters[i]));
		}
		
		LookaheadIterator it = new LookaheadIterator(characters.elements());
		Lexeme previousToken = null;
		
		while(it.moveNext()) {
			char c = ((Character)it.current()).charValue();
			Lexeme currentToken;
			
			if(c == LeftParenthesis) {
				currentToken = new Lexeme(c, TokenType.LEFT_PARENTHESIS);
			}
			else if(c == RightParenthesis) {
				currentToken = new Lexeme(c, TokenType.RIGHT_PARENTHESIS);
			}
			else if(isIdentifierStart(c)) {
				String word = readIdentifier(it);
				currentToken = new Lexeme(word, TokenType.WORD);
			}
			else if(isNumberStart(previousToken, c) && (c != NumericNegative || (it.hasNext() && (Character.isDigit(((Character)it.peek()).charValue()) || ((Character)it.peek()).charValue() == DecimalSeparator)))) {
				String number = readNumber(it);
				currentToken = new Lexeme(number, TokenType.NUMBER);
			}
			else if(c == Comma) {
				currentToken = new Lexeme(c, TokenType.COMMA);
			}
			else if(isWhitespace(c)) {
				skipWhitespace(it);
				currentToken = null;
			}
			else if(isQuoteChar(c)) {
				String quotedString = readQuotedString(it);
				currentToken = new Lexeme(quotedString, TokenType.QUOTED_STRING);
			}
			else if(isOperatorChar(c)) {
				String operator = readOperator(it);
				currentToken = new Lexeme(operator, TokenType.OPERATOR);
			}
			else if(isDateTimeDelimiter(c)) {
				String dateTime = readDateTime(it);
				currentToken = new Lexeme(dateTime, TokenType.DATE_TIME);
			}
			else {
				throw new RuntimeException("parse exception");
			}
			
			// A skipped space leaves previousToken unchanged, so in "( -1" the '-' still follows
			// '(' and is read as a sign.
			if(currentToken != null) {
				tokens.addElement(currentToken);
				previousToken = currentToken;
			}
		}
		
		return tokens;		
	}

	/**
	 * Returns the text between the opening '#' and the next '#', excluding both, and consumes the
	 * closing one. For example, "#abc#" gives "abc". Without a closing '#' the rest of the text is
	 * taken.
	 */
	private static String readDateTime(LookaheadIterator it) {
		char dateChar = ((Character)it.current()).charValue();
		String date = "";
		
		while(it.hasNext() && ((Character)it.peek()).charValue() != dateChar) {
			it.moveNext();
			date += it.current();
		}
		
		if(it.hasNext()) it.moveNext();
		return date.toString();
	}
	
	/**
	 * Stops before the first character that is not a letter, digit or '_'. For example, "_a1("
	 * gives "_a1" and leaves '(' for the next loop turn.
	 */
	private static String readIdentifier(LookaheadIterator it) {
		String identifier = "" + ((Character)it.current()).charValue();

		while(it.hasNext() && isIdentifierPart(((Character)it.peek()).charValue())) {
			it.moveNext();
			identifier += ((Character)it.current()).charValue();
		}
		
		return identifier;
	}

	/**
	 * Takes every following digit or '.', with no format check at this point. For example, "-1.5"
	 * is read from the '-' through the '5'.
	 */
	private static String readNumber(LookaheadIterator it) {
		String number = "" + ((Character)it.current()).charValue();

		while(it.hasNext() && (Character.isDigit(((Character)it.peek()).charValue()) || ((Character)it.peek()).charValue() == DecimalSeparator)) {
			it.moveNext();
			number += ((Character)it.current()).charValue();
		}
		
		return number.toString();
	}

	private static String readOperator(LookaheadIterator it) {
		String operator = "" + it.current();
		
		while(it.hasNext() && isOperatorChar(((Character)it.peek()).charValue())) {
			it.moveNext();
			operator += it.current();
		}

		return operator;
	}

	/**
	 * No escape is recognised. The text between the quote and the next matching quote is returned
	 * without the quotes, and a missing closing quote reads to the end.
	 */
	private static String readQuotedString(LookaheadIterator it) {
		char quote = ((Character)it.current()).charValue();
		String quoted = "";
		
		while(it.hasNext() && ((Character)it.peek()).charValue() != quote) {
			it.moveNext();
			quoted += it.current();
		}
		
		if(it.hasNext()) it.moveNext();
		return quoted.toString();
	}

	/**
	 * Leaves the iterator on the last space of the run, so the loop's moveNext lands on the next
	 * real character.
	 */
	private static String skipWhitespace(LookaheadIterator it) {
		String whitespace = "";
		
		while(it.hasNext() && isWhitespace(((Character)it.peek()).charValue())) {
			it.moveNext();
		}

		return whitespace;
	}
}
