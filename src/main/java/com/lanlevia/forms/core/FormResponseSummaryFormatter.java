/*
 * Turns an element response's answer into text for summaries. getAnswerAsString takes the first
 * case that matches, in this order: multi-select list answers join their option texts, answers
 * that supply their own summary text use it, values whose text starts with an XML declaration
 * become "Answer Provided", and date-time answers with a value, along with everything else, use
 * the display value.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public class FormResponseSummaryFormatter {
    private static String formatDate(ElementResponse response) {
        String value;
            value = response.getAnswer().getDisplayValue();
        return value;
    }

    private static String formatListMultiSelectAnswers(ListMultiSelectAnswer answer) {
        // An empty selection returns an empty string without building anything.
        if (answer.getSelectedOptions().size() == 0) return "";

        java.util.List<String> itemsText = new ArrayList<String>();
        AnswerOption option;

        for (int i = 0; i < answer.getSelectedOptions().size(); i++) {
            // Each selected option is cast to AnswerOption; any other type throws
            // ClassCastException.
            option = (AnswerOption) answer.getSelectedOptions().get(i);
            itemsText.add(i, option.getText());
        }

        StringBuilder builder = new StringBuilder();

        StringBuilder buffer = builder;
        for (String text : itemsText) {
            // The separator is written before every item except the first, e.g. ["Red", "Blue"]
            // gives "Red, Blue".
            if (buffer.length() > 0) buffer.append(", ");
            buffer.append(text);
        }

        return builder.toString();
    }

    public static String getAnswerAsString(ElementResponse response) {
        String value;

        if (response.getAnswer() instanceof ListMultiSelectAnswer)
            value = formatListMultiSelectAnswers((ListMultiSelectAnswer) response.getAnswer());
        else if (response.getAnswer() instanceof ISummaryAnswer)
            value = ((ISummaryAnswer) response.getAnswer()).getAsText();
        else if (serializedValue(response.getAnswer().getValue()))
            // If the value appears to have been serialized then hide the value from being
            // exposed in the summary.
            value = "Answer Provided";
        else if (response.getElement() instanceof DateTimeElement && response.getAnswer().getHasValue())
            value = formatDate(response);
        else
            value = response.getAnswer().getDisplayValue();

        return value;
    }

    /**
     * Also used by the summary visitor to flag serialized values; null gives false, "<?xml
     * version..." gives true, and a leading space before "<?xml" gives false.
     */
    public static boolean serializedValue(Object value) {
        boolean result = false;

        if (value != null) {
            result = value.toString().startsWith("<?xml");
        }
        return result;
    }
}
