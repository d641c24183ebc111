/*
 * Shows a multiple choice element's options as radio buttons in one RadioGroup, and writes the
 * option the user checks into the element response. internalCreateView inflates the layout and
 * finds the group, so it must run before internalBind. Each bind rebuilds the buttons, checks the
 * one matching the current answer, and only then reattaches the listener. The group stays
 * horizontal unless its one-row width, cached in measuredWidth, reaches the width the list leaves
 * for it.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.MultipleChoiceElement;

import java.util.ArrayList;

public class MultipleChoiceInlineElementView extends InlineElementView {
    /**
     * Options of the bound element; when null, bind leaves the group empty and attaches no
     * listener.
     */
    private ArrayList<AnswerOption> answerOptions;
    private RadioGroup radioGroup;
    /**
     * Position of the answered option in answerOptions, or -1 when there are no options or the
     * answer matches none; only that button starts checked.
     */
    private int selectedIndex;
    /**
     * Cached one-row width of the group; 0 means not measured yet, and internalBind resets it so
     * each bind measures again.
     */
    private int measuredWidth = 0;
    /**
     * One params instance shared by every radio button this view adds.
     */
    private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Static, so the 5dp value is converted once with the first context seen and reused by all
     * instances.
     */
    private static int radioButtonPaddingPx;
    /**
     * Negative left margin given to the group; measureRadioGroup subtracts it, which adds those
     * pixels back to the width.
     */
    private int radioGroupLeftMargin = 0;

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Matches the checked button's tag, the option's answer string, case-insensitively
            // against each option; the first match becomes the response value and selectedIndex.
            // Messages are cleared even when no option matches.
            RadioButton selectedRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
            selectedRadioButton.setChecked(true);

            for (AnswerOption option : answerOptions) {
                if (selectedRadioButton.getTag() != null && option.getAnswer().equalsIgnoreCase(selectedRadioButton.getTag().toString())) {
                    getElementResponse().getAnswer().setValue(option);
                    selectedIndex = answerOptions.indexOf(option);
                    break;
                }
            }

            getElementResponse().setMessages(null);
            setValidationMessage(null);
        }
    };

    private void addRadioButton(View inlineElementView, RadioGroup currentRadioGroup, int index) {
        if (radioButtonPaddingPx == 0) {
            radioButtonPaddingPx = UIUtils.dpToPx(inlineElementView.getContext(), 5);
        }

        RadioButton radioButton = new AppCompatRadioButton(inlineElementView.getContext());
        // Keeps the default left padding, adds 5dp above and below, and 10dp more on the right.
        radioButton.setPadding(
                radioButton.getPaddingLeft(),
                radioButtonPaddingPx,
                radioButton.getPaddingRight() + radioButtonPaddingPx + radioButtonPaddingPx,
                radioButtonPaddingPx);
        radioButton.setText(answerOptions.get(index).getText());
        // The tag carries the answer string that the checked-change listener matches back to an
        // option.
        radioButton.setTag(answerOptions.get(index).getAnswer());
        radioButton.setTextAppearance(inlineElementView.getContext(), R.style.commonRadioGroupTextViewMedium);
        // A unique id is needed because RadioGroup reports the checked button by id.
        radioButton.setId(ViewUtils.generateViewId());
        radioButton.setLayoutParams(layoutParams);
        radioButton.requestLayout();
        // Checked before it is added, so the group takes it as its current selection; no listener
        // is attached yet, so no answer is written.
        radioButton.setChecked(index == selectedIndex);
        radioButton.setEnabled(!getElementResponse().isReadOnly());
        currentRadioGroup.addView(radioButton);
        FormThemeHelper.setRadioButtonTint(themeDetails, radioButton);
    }

    @Override
    public void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);
        MultipleChoiceElement element = (MultipleChoiceElement) getElement();
        answerOptions = element.getOptions();
        selectedIndex = answerOptions == null ? -1 : answerOptions.indexOf(elementResponse.getAnswer().getValue());
        measuredWidth = 0; //reset so it can be refreshed
        // Detached while the buttons are rebuilt, so restoring the checked state neither writes
        // the response nor clears its messages.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.removeAllViews();

        if (answerOptions == null) {
            return;
        }

        //Populate radiogroup with radiobuttons
        for (int i = 0; i < answerOptions.size(); i++) {
            addRadioButton(getContainerView(), radioGroup, i);
        }

        // Orientation is chosen after all buttons exist, since the measurement must cover every
        // one of them.
        setRadioGroupOrientation(radioGroup);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public View internalCreateView(Context context) {
        setContainerView(View.inflate(context, R.layout.form_multiple_choice_element, null));

        radioGroup = (RadioGroup) getContainerView().findViewById(R.id.formMultipleChoiceInlineRadioGroup);

        // shift the group 6dp to the left
        radioGroupLeftMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                -6, Resources.getSystem().getDisplayMetrics());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = radioGroupLeftMargin;
        radioGroup.setLayoutParams(layoutParams);

        return getContainerView();
    }

    private void measureRadioGroup(RadioGroup radioGroup) {
        // Measuring unconstrained while horizontal gives the width the buttons need side by side;
        // the same UNSPECIFIED spec is used for the height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.measure(widthMeasureSpec, widthMeasureSpec);
        // Example: 300px measured, 8px padding on each side and a -12px margin give 300 + 8 + 8 +
        // 12 = 328px.
        measuredWidth = radioGroup.getMeasuredWidth() + radioGroup.getPaddingLeft() + radioGroup.getPaddingRight() - radioGroupLeftMargin;
    }

    private void setRadioGroupOrientation(RadioGroup radioGroup) {

        if (measuredWidth == 0)
            measureRadioGroup(radioGroup);

        // The room left is the list width minus its padding and the padding of the parent and
        // grandparent.
        int allowWidth = getListView().getWidth() -
                getListView().getPaddingLeft() -
                getListView().getPaddingRight() -
                getParentPadding() -
                getGrandparentPadding();

        // Buttons stack vertically once the one-row width meets or exceeds the room, e.g. 328px
        // needed against 320px available.
        if (measuredWidth >= allowWidth) {
            radioGroup.setOrientation(RadioGroup.VERTICAL);
        } else {
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        }
    }
}
