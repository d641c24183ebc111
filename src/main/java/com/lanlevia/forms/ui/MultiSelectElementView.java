/*
 * Form element view for a multi-select question. Binding loads the element's options and shows the
 * chosen answers as one comma-separated line. Selecting copies the current answer strings into a
 * dialog built by MultiSelectElementDialogFragment, which writes the new selection back.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.MultiSelectAnswer;
import com.lanlevia.forms.core.MultiSelectElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiSelectElementView extends SelectableElementView {
    private ArrayList<AnswerOption> answerOptions;

    @Override
    public void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);

        // Options are reloaded on each bind, so find and the dialog use the element's current
        // list.
        answerOptions = ((MultiSelectElement) getElement()).getOptions();

        buildAndSetAnswerText((MultiSelectAnswer) getElementResponse().getAnswer());
    }

    @Override
    public void internalSelect(BaseActivity activity) {
        // Each answer's string value becomes a preselected entry in the dialog.
        ArrayList<String> initialSelection = new ArrayList<>();
        Iterator<IAnswer> iterator = getElementResponse().getAnswer().iterator();

        while (iterator.hasNext()) {
            initialSelection.add(iterator.next().getAsString());
        }

        String elementReference = getElement().getIdentity().getReference();
        MultiSelectElementDialogFragment multiChoiceDialog = MultiSelectElementDialogFragment.getInstance(getElementResponse().getDisplayQuestionText(), elementReference, initialSelection, answerOptions, getFormResponseCacheType());

        multiChoiceDialog.showSafely(getHostFragment(), MultiSelectElementDialogFragment.TAG);
    }

    /**
     * Shows each answer as its option text, falling back to the raw value when no option matches:
     * answers "a" and "b" with only "a" labelled "Apple" give "Apple, b".
     */
    private void buildAndSetAnswerText(List<IAnswer> answers) {
        if (answers.size() == 0) {
            textView.setText("");
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (IAnswer answer : answers) {
                String reference = answer.getAsString();
                AnswerOption option = find(reference);
                String displayValue = (option == null) ? reference : option.getText();

                stringBuilder.append(displayValue);
                stringBuilder.append(", ");
            }

            // Every answer appends ", ", so this trims the trailing separator.
            if (stringBuilder.length() > 1) {
                // Remove final ", "
                stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            }

            textView.setText(stringBuilder);
        }
    }

    /**
     * Matching ignores case and returns the first option that matches, or null when none does.
     */
    private AnswerOption find(String answer) {
        for (AnswerOption answerOption : answerOptions) {
            if (answer.equalsIgnoreCase(answerOption.answer)) {
                return answerOption;
            }
        }

        return null;
    }
}
