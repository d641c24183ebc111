/*
 * Shows a single-choice element as the text of its chosen option and opens a list picker in
 * single-selection mode to change it. Binding stores the response, and selection reads it to build
 * the picker's arguments, so internalBind must run before internalSelect.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.OptionsDatasourceType;

import java.util.ArrayList;

public class MultipleChoiceElementView extends SelectableElementView {

    /**
     * Set during binding and read by the selection methods; before the first bind it is null.
     */
    private ElementResponse elementResponse;


    @Override
    public void internalBind(final ElementResponse elementResponse) {
        super.internalBind(elementResponse);

        this.elementResponse = elementResponse;

        //getting hold of the response option items.
        ArrayList<AnswerOption> optionList = ((MultipleChoiceElement) getElement()).getOptions();

        AnswerOption option = (AnswerOption) getElementResponse().getAnswer().getValue();
        // indexOf matches by equals, so the stored answer value must equal one of the element's
        // options; -1 means no match.
        int selectedIndex = optionList.indexOf(option);

        // An answer that matches no option shows as empty text rather than as stale text from an
        // earlier bind.
        textView.setText(selectedIndex > -1 ? optionList.get(selectedIndex).getText() : "");
    }

    /**
     * Gives the picker the current selection as at most one reference: empty when the answer has
     * no value, otherwise its string form.
     */
    private String[] getSelectedItemReference() {
        IAnswer answer = elementResponse.getAnswer();

        if (!answer.getHasValue()) {
            return new String[0];
        }

        return new String[]{answer.getAsString()};

    }

    @Override
    public void internalSelect(BaseActivity baseActivity) {
        Bundle instanceData = new Bundle();
        // The picker reads the answer's options from the element's additional properties, under
        // the question's display text as its title.
        instanceData.putString("LIST_SOURCE_TYPE", OptionsDatasourceType.AdditionalProperty.name());
        instanceData.putString("LIST_NAME", elementResponse.getDisplayQuestionText());
        instanceData.putStringArray("ITEM_REFERENCES", getSelectedItemReference());
        instanceData.putString("LIST_PICKER_MODE", ListPickerMode.Single.name());
        instanceData.putString("ELEMENT_REFERENCE", elementResponse.getElement().getIdentity().getReference());
        instanceData.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

        // The host fragment owns the picker, which receives the element reference so it can write
        // the choice back to this element.
        ListItemPickerDialogFragment.createInstance(instanceData).showSafely(getHostFragment(), ListItemPickerDialogFragment.TAG);
    }
}
