/*
 * Supplies replacement text for placeholders in the "ref" family. The reference is matched
 * case-insensitively against each question's element reference, and the answer of the first match
 * is formatted as a string.
 */
package com.lanlevia.forms.formactions.core;

import com.lanlevia.common.ui.IStringReplacementMappingSource;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseSummaryFormatter;

public class FormActionTextMappingSource implements IStringReplacementMappingSource {

    private FormResponse response;

    public FormActionTextMappingSource(FormResponse response) {
        this.response = response;
    }

    @Override
    public String getValue(String family, String reference) {
        String stringToReturn = null;

        // Any other family returns null, as does a match whose answer has no value or that was not
        // asked.
        if (!family.equalsIgnoreCase("ref")) {
            return stringToReturn;
        }

        for (ElementResponse question : this.response.getQuestions()) {
            if (question.getElement().getIdentity().getReference().equalsIgnoreCase(reference)) {
                if (question.getAnswer().getHasValue() && question.getAsked()) {
                    stringToReturn = FormResponseSummaryFormatter.getAnswerAsString(question);
                }
                // Only the first matching question counts, even when it yields null.
                break;
            }
        }

        return stringToReturn;
    }
}
