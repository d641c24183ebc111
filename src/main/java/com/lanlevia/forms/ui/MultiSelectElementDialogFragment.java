/*
 * Multi-select answer dialog for a form element: getInstance packs the question text, element
 * reference, current selection, options and cache type into fragment arguments, and onCreateDialog
 * unpacks them into a header plus a list. Taps toggle options in the selection list, and the OK
 * button writes the selection back through updateElementAnswer. Cancel and back close without
 * writing, and touches outside do not dismiss it.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ui.FormResponseCacheType;

import java.util.ArrayList;

public class MultiSelectElementDialogFragment extends BaseFormDialogFragment {
    public static final String TAG = UIUtils.generateTag(MultiSelectElementDialogFragment.class);

    private String elementReference;
    private ArrayList<String> currentAnswers;
    private ArrayList<AnswerOption> answerOptions;
    private MultiSelectListAdapter adapter;

    /**
     * Arguments survive fragment recreation, which is why the data travels in the Bundle rather
     * than fields.
     */
    public static MultiSelectElementDialogFragment getInstance(String answerText, String elementReference, ArrayList<String> initiallySelected, ArrayList<AnswerOption> items, FormResponseCacheType formResponseCacheType) {
        Bundle args = new Bundle();

        args.putString("ANSWER_TEXT", answerText);
        args.putString("ELEMENT_REFERENCE", elementReference);
        args.putStringArrayList("MULTI_SELECT_SELECTED_ITEMS", initiallySelected);
        args.putParcelableArrayList("ITEM_REFERENCES", items);
        args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", formResponseCacheType);

        MultiSelectElementDialogFragment multiSelectFragment = new MultiSelectElementDialogFragment();

        multiSelectFragment.setArguments(args);

        return multiSelectFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String answerText = getArguments().getString("ANSWER_TEXT");

        elementReference = getArguments().getString("ELEMENT_REFERENCE");
        // This list is mutated in place by item clicks and read by the adapter and the OK handler.
        currentAnswers = getArguments().getStringArrayList("MULTI_SELECT_SELECTED_ITEMS");
        answerOptions = getArguments().getParcelableArrayList("ITEM_REFERENCES");

        ListView listView = (ListView) View.inflate(getActivity(), R.layout.form_multiple_choice_element_dialog, null);
        TextView listHeader = (TextView) View.inflate(getActivity(), R.layout.list_dialog_header, null);

        listHeader.setText(answerText);
        listHeader.setBackgroundResource(android.R.color.transparent);

        // The header is not selectable, but it still shifts list positions by one.
        listView.addHeaderView(listHeader, null, false);
        listView.setAdapter(adapter = new MultiSelectListAdapter(currentAnswers, answerOptions, getActivity()));
        listView.setOnItemClickListener(onItemClickListener);

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity(), true);

        dialogBuilder.setTitle(R.string.forms_select_answer);
        dialogBuilder.setView(listView);
        // The answer is written only when OK is pressed.
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> updateElementAnswer(elementReference, getOrderedSelectedAnswers()));

        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Returns the selection in option order, not click order: with options A, B, C and clicks on C
     * then A, the result is [A, C]. Selected values that match no option's answer are dropped.
     */
    private ArrayList<String> getOrderedSelectedAnswers() {
        ArrayList<String> answers = new ArrayList<>(currentAnswers.size());

        for (AnswerOption answerOption : answerOptions) {
            if (currentAnswers.contains(answerOption.answer)) {
                answers.add(answerOption.answer);
            }
        }

        return answers;
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the list header
            String changedAnswer = answerOptions.get(position - 1).answer;

            // Toggles membership; remove drops only the first matching entry if a value occurs
            // twice.
            if (currentAnswers.contains(changedAnswer)) {
                currentAnswers.remove(changedAnswer);
            } else {
                currentAnswers.add(changedAnswer);
            }

            adapter.notifyDataSetChanged();
        }
    };
}
