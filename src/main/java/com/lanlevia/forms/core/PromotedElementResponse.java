package com.lanlevia.forms.core;

/**
 * The answer to a promoted element, with its prompt, as shown on a form task.
 */
public class PromotedElementResponse {
    private String elementReference;
    private String prompt;
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public String getElementReference() {
        return elementReference;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setElementReference(String elementReference) {
        this.elementReference = elementReference;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
