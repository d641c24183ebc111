/*
 * Plain holder pairing an element reference with a prompt string; both fields start null, and the
 * setters do no checks.
 */
package com.lanlevia.forms.core;

public class PromotedElement {
    private String elementReference;
    private String prompt;

    public String getElementReference() {
        return elementReference;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setElementReference(String elementReference) {
        this.elementReference = elementReference;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
