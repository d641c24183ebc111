/*
 * Numeric element whose answers are ScoreAnswer instances computed from an expression string.
 */
package com.lanlevia.forms.core;

public class ScoreElement extends NumericElement {
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		// Removes every line break, so "a +\r\nb" becomes "a +b"; a null argument throws
		// NullPointerException.
		this.expression = expression.replaceAll("(\r\n|\n\r|\r|\n)", "");
	}
	private String expression;
	
	@Override
	public IAnswer createAnswer(ElementResponse response){
		return new ScoreAnswer(this,response);
	}
	@Override
	public ElementResponse createResponse(){
		return new ElementResponse(this);
	}
}
