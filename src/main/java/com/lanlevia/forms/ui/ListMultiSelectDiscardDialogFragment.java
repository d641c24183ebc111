/*
 * Asks the user to confirm discarding one selected entry of a multi-select list answer. When the
 * user taps yes, it reads the list of answer strings and an index from its arguments and removes
 * that entry. It then writes the answer back under the element reference, joined by
 * StringUtils.listToString, or null when nothing is left. The caller must supply the
 * LIST_MULTI_SELECT_STRINGS, INDEX_KEY and ELEMENT_REFERENCE arguments.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.StringUtils;

import java.util.List;

public class ListMultiSelectDiscardDialogFragment extends BaseFormDialogFragment {
    public static final String TAG = UIUtils.generateTag(ListMultiSelectDiscardDialogFragment.class);

    /**
     * The values go in as fragment arguments, not fields, so the fragment framework keeps them
     * when the dialog is recreated.
     */
    public static ListMultiSelectDiscardDialogFragment getInstance(Bundle args) {
        ListMultiSelectDiscardDialogFragment discardMultiSelectDialog = new ListMultiSelectDiscardDialogFragment();
        discardMultiSelectDialog.setArguments(args);
        return discardMultiSelectDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder discardDialogBuilder = new AlertDialogBuilder(getActivity());
        discardDialogBuilder.setTitle(R.string.form_element_discard_title);
        discardDialogBuilder.setMessage(R.string.form_list_multi_select_discard_message);
        discardDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> items = getArguments().getStringArrayList("LIST_MULTI_SELECT_STRINGS");
                // getInt returns an int, so this removes by position, not by value; for example
                // ["a","b","c"] with index 1 leaves ["a","c"].
                items.remove(getArguments().getInt("INDEX_KEY"));
                // Removing the last remaining entry clears the answer to null instead of storing
                // an empty joined string.
                updateElementAnswer(getArguments().getString("ELEMENT_REFERENCE"), items.size() == 0 ? null : StringUtils.listToString(items));
            }
        });

        return discardDialogBuilder.create();
    }
}
