package com.lanlevia.forms.core;

import com.lanlevia.core.NumberParser;
import com.lanlevia.core.StringUtils;

/**
 * Represents an Answer that can contain an AnswerOption from a list.
 */
public class MultipleChoiceAnswer extends Answer implements IAnswer, INumericAnswer, ISummaryAnswer {
    /**
     * Raw text from setAsString, kept so a value that matches no option can still be shown. Every
     * setValue call clears it.
     */
    private String stringValue;
    private final MultipleChoiceElement element;

    public MultipleChoiceAnswer(MultipleChoiceElement element) throws IllegalArgumentException {
        if (element == null) throw new IllegalArgumentException("element");
        this.element = element;
    }

    /**
     * Returns the answer's option if a valid AnswerOption has been set.
     * @return An AnswerOption value if the list source is a manual list, otherwise null.
     */
    private AnswerOption getAnswerOption() {
        // The value is an AnswerOption only after a match. Otherwise the getters fall back to
        // stringValue.
        return getValue() instanceof AnswerOption ? (AnswerOption)getValue() : null;
    }

    @Override
    public double getAsDouble() {
        AnswerOption answerOption = getAnswerOption();
        // NaN when no option is selected.
        return answerOption != null ? NumberParser.toDouble(answerOption.getValue()) : Double.NaN;
    }

    @Override
    public String getAsString() {
        AnswerOption answerOption = getAnswerOption();

        // An empty stored string is reported as null.
        return answerOption != null ?
                answerOption.getAnswer() :
                (!StringUtils.isEmpty(stringValue) ? stringValue : null);
    }

    @Override
    public String getAsText() {
        String text = null;
        AnswerOption answerOption = getAnswerOption();

        if (answerOption != null) {

            // Uses the option answer when the option text is empty. With no option, the raw string
            // is returned even if it is empty.
            if (!StringUtils.isEmpty(answerOption.getText())) {
                text = answerOption.getText();
            }
            else {
                text = answerOption.getAnswer();
            }
        }

        return text != null ? text : stringValue;
    }

    @Override
    public String getDisplayValue() {
        AnswerOption answerOption = getAnswerOption();

        return answerOption != null ?
                answerOption.getText() :
                (!StringUtils.isEmpty(stringValue) ? stringValue : null);
    }

    /**
     * Sets the answer by comparing the trimmed value against the trimmed list item Answer.
     *
     * @param value The string value to be set for the AnswerOption
     */
    @Override
    public void setAsString(String value) {
        // Order matters: setValue clears stringValue, so the raw string is stored after the loop.
        // The value must not be null, because it is trimmed.
        setValue(null);
        for (AnswerOption option : element.getOptions()) {
            // The first option whose trimmed answer equals the trimmed value is selected.
            if (option.answer.trim().equals(value.trim())) {
                setValue(option);
                break;
            }
        }

        stringValue = value; // keep original string
    }

    @Override
    public void setValue(Object newValue) {
        stringValue = null; // clear the string
        super.setValue(newValue);
    }
}
