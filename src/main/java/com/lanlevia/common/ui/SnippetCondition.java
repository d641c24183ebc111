/*
 * SnippetCondition describes one conditional style rule: a value to compare against, an operation
 * code, and the colours or background image to apply when the rule matches.
 */
package com.lanlevia.common.ui;

public class SnippetCondition {
	public SnippetCondition() {

	}

	private String backgroundColor;
	private String backgroundImageName;
	private String conditionalValue;
	private String textColor;
	private int type;

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getBackgroundImageName() {
		return backgroundImageName;
	}

	public String getConditionalValue() {
		return conditionalValue;
	}

	/**
	 * The stored int is used as an index into OperationType.values(), so it must be a valid
	 * ordinal: type 0 gives the first declared constant, and a negative or too-large type throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public OperationType getOperationType() {
		return OperationType.values()[type];
	}

	public String getTextColor() {
		return textColor;
	}

	public int getType() {
		return type;
	}

	public void setBackgroundColor(String color) {
		this.backgroundColor = color;
	}

	public void setBackgroundImageName(String image) {
		this.backgroundImageName = image;
	}

	public void setConditionalValue(String value) {
		this.conditionalValue = value;
	}

	public void setTextColor(String color) {
		this.textColor = color;
	}

	public void setType(int type) {
		this.type = type;
	}
}
