/*
 * Property and value pair with a ParseAs hint for how the value is read.
 */
package com.lanlevia.forms.core;

public class Criteria {

	private String property;
	private String value;
	private ParseAs parseAs;
	
	/**
	 * The no-argument constructor leaves parseAs null, whereas the two-argument constructor
	 * defaults it to ParseAs.String.
	 */
	public Criteria() {}
	
	public ParseAs getParseAs() {
		return parseAs;
	}
	
	public String getProperty() {
		return property;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setParseAs(ParseAs value) {
		parseAs = value;
	}
	
	public void setProperty(String value)
	{
		this.property = value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public Criteria(String property, String value) {
		this(property, value, ParseAs.String);
	}
	
	public Criteria(String property, String value, ParseAs parseAs) {
		this.property = property;
		this.value = value;
		this.parseAs = parseAs;
	}
}
