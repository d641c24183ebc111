/*
 * Supplies replacement text for "ref" placeholders in question text. It finds the sibling question
 * whose reference matches the key, ignoring case. It returns that question's formatted answer only
 * once the question has been asked and has a value.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.ui.IStringReplacementMappingSource;

public class QuestionTextMappingSource implements IStringReplacementMappingSource {
    private ElementResponse elementResponse;

    public QuestionTextMappingSource(ElementResponse elementResponse) {
        this.elementResponse = elementResponse;
    }

    @Override
    public String getValue(String type, String key) {
        if (!type.equalsIgnoreCase("ref")) return null;

        for (ElementResponse r : elementResponse.getContext().getQuestions()) {
            if (r.getElement().getIdentity().getReference().equalsIgnoreCase(key)) {
                // The dependency is registered before the value check, so it is recorded even when
                // null is returned.
                elementResponse.addDependencyChangeListener(key, r);
                if (r.getAnswer().getHasValue() && r.getAsked()) {
                    return FormResponseSummaryFormatter.getAnswerAsString(r);
                }
                break;
            }
        }

        return null;
    }
}
