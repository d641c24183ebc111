package com.lanlevia.shared.forms.scoring.interpreter.engine;

/**
 * Encapsulates a collection of characters that make a valid subset of
 * of characters that are applicable in the formula language.
 * 
 *
 */
public class Lexeme 
{

	private String text;
	/**
	 * Every constructor overwrites this default.
	 */
	private TokenType type = TokenType.NUMBER;
	
	/**
	 * Constructs a new Lexeme with the specified text and token type.
	 * @param text
	 * @param tokenType
	 */
	public Lexeme(String text, TokenType tokenType) 
	{
		super();
		if (text == null) 
		{
			throw new IllegalArgumentException();
		}
		
		this.text = text;
		this.type = tokenType;
	}	
	

	/**
	 * Two nulls match, but one null alone does not. The text comparison is case-sensitive.
	 */
	private static boolean matches(Lexeme lexeme, String text) {
		
		boolean aEqualsNull = lexeme == null;
		boolean bEqualsNull = text == null;
		if (aEqualsNull && bEqualsNull) {
			return true;
		}
		if (aEqualsNull || bEqualsNull) {
			return false;
		}
		return lexeme.text.equals(text);
	}
	
	/**
	 * Compares a text against the Lexeme
	 * @param lexeme
	 * @param text
	 * @return
	 */
	public static boolean matchesText(Lexeme lexeme, String text) {
		return matches(lexeme, text);
	}

	/**
	 * Compares the Lexemes text agains another and return true if the do not match
	 * @param lexeme
	 * @param text
	 * @return
	 */
	public static boolean differsFromText(Lexeme lexeme, String text) {
		return !matches(lexeme, text);
	}	
	
	/**
	 * Returns the type of this lexeme
	 * @return
	 */
	public final TokenType getType() 
	{
		return this.type;
	}
	
	/**
	 * Returns the text for this lexeme
	 * @return
	 */
	public final String getText() 
	{
		return this.text;
	}
	
	/**
	 * Compares this lexeme against a String and returns true if they are
	 * the same.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		// True only against a String with the same text. Another Lexeme, even this one, never
		// compares equal.
		if (obj instanceof String) 
		{
			return matchesText(this, (String)obj);
		}
		return false;
	}
	
	/**
	 * Returns the hashcode used here
	 */
	@Override
	public int hashCode() 
	{
		// Identity hash, independent of the text that equals compares.
		return super.hashCode();
	}

	/**
	 * Returns a string description of this lexeme. (This is actually the
	 * text used to initialise this lexeme.)
	 */
	@Override
	public String toString() 
	{
		return text;
	}


	/**
	 * Constructs an default instance of an Lexeme.
	 */
	public Lexeme() {
		// Starts with empty text and type OPERATOR.
		super();
		this.text = "";
		this.type = TokenType.OPERATOR;
	}


	/**
	 * Convenience constructor for a single character.
	 * @param text
	 * @param tokenType
	 */
	public Lexeme(char text, TokenType tokenType) {
		super();
		// Turns the single character into one-character text; a char cannot be null, so no check
		// is needed.
		this.text = new Character(text).toString();
		this.type = tokenType;
	}
}
