package com.lanlevia.forms.core;

/**
 * An expression that must hold for an element's answer, with the message shown when it doesn't.
 */
public class ValidationRule {
    private String expression;
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExpression() {
        return expression;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
