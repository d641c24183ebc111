/*
 * Answer for a list element whose value is an AnswerOption. The string form reads the option's
 * answer, the summary prefers its text, and the numeric form parses its value. Setting from a
 * string resolves the option through ListAnswerOptionDecoder, using the list reference the element
 * gives for this response.
 */
package com.lanlevia.forms.core;

import com.lanlevia.shared.core.common.StringUtils;

public class ListAnswer extends Answer implements IAnswer, INumericAnswer, ISummaryAnswer {
    private final ListElement element;
    private final ElementResponse response;

    public ListAnswer(ListElement element, ElementResponse response) {

        // Both arguments are required because the string setters resolve the list reference from
        // them.
        if (element == null)
            throw new IllegalArgumentException("element");

        if (response == null)
            throw new IllegalArgumentException("response");

        this.element = element;
        this.response = response;
    }

    @Override
    public double getAsDouble() {
        AnswerOption option = getValue() instanceof AnswerOption ? (AnswerOption) getValue() : null;
        // An option value of "2.5" gives 2.5. A missing option or a blank value gives NaN, while a
        // non-numeric value makes parseDouble throw NumberFormatException.
        return ((option != null) && !StringUtils.isBlank(option.getValue()))
                ? Double.parseDouble(option.getValue())
                : Double.NaN;
    }

    @Override
    public String getAsString() {
        AnswerOption option = getValue() instanceof AnswerOption ? (AnswerOption) getValue() : null;
        return (option != null)
                ? option.getAnswer()
                : null;
    }

    @Override
    public String getAsText() {
        AnswerOption option = getValue() instanceof AnswerOption ? (AnswerOption) getValue() : null;
        // Falls back to the answer code when the option text is blank.
        return (option != null)
                ? StringUtils.isBlank(option.getText()) ? option.getAnswer() : option.getText()
                : null;
    }

    @Override
    public void setAsString(String value) {
        // Blank input clears the value rather than creating an empty option.
        if (StringUtils.isBlank(value)) {
            setValue(null);
            return;
        }

        setValue(
                ListAnswerOptionDecoder.getAnswerOption(value,
                        element.getActualListReference(response),
                        CatalogueEditor.SourceType.List));
    }

    public boolean setAsStringIfValueExists(String value) {
        AnswerOption answerOption =
                ListAnswerOptionDecoder.getAnswerOptionIfExists(value, this.element, this.response);
        // The value is set even on a miss, so an unmatched string clears any earlier option.
        setValue(answerOption);
        return answerOption != null;
    }
}
