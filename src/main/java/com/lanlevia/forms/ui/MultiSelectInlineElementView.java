package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lanlevia.R;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.MultiSelectAnswer;
import com.lanlevia.forms.core.MultiSelectElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a multi-select element inline as a set of check boxes.
 */
public class MultiSelectInlineElementView extends InlineElementView {

    /**
     * One box per row of the layout, in layout order. Only the first answerOptions.size() boxes
     * are shown and wired up on each bind.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private ArrayList<AnswerOption> answerOptions;
    private int checkBoxLeftMargin;
    private int measuredWidth;
    /**
     * Shared by every check box. The option comes from the box's tag, so one listener can serve
     * all four.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The answer is changed in place, so the stored response is updated directly.
            final MultiSelectAnswer answer = (MultiSelectAnswer) getElementResponse().getAnswer();

            //if user has changed answer options, we need to remove the invalid answers.
            //checking all the selected answers for validity.
            removeInvalidAnswers(answer);

            for (AnswerOption option : answerOptions) {
                // Matched via AnswerOption.equals against the tag set in internalBind.
                if (!option.equals(buttonView.getTag())) {
                    continue;
                }

                if (isChecked) {
                    answer.addAnswer(option.getAnswer());
                } else {
                    removeAnswer(answer, option);
                }
                // Tags are unique per box, so only the first matching option is handled.
                break;
            }
            //cleaning the possible previous error messages.
            getElementResponse().setMessages(null);
            setValidationMessage(null);
        }
    };

    @Override
    public void internalBind(final ElementResponse response) {
        super.internalBind(response);

        MultiSelectElement element = (MultiSelectElement) getElement();
        answerOptions = element.getOptions();
        // Reset on each bind so the width is measured again for the new option texts.
        measuredWidth = 0;

        // With no options, all boxes keep whatever state they had and the orientation is left
        // unchanged.
        if (answerOptions == null) {
            return;
        }

        checkBoxes.clear();

        //TODO Move this restriction into the renderer layer.
        //Currently there is a limitation that we will only render four elements.
        //TODO Get the margin dimensions from attr
        final float left_margin_dimension = -6;
        // Negative margin in dp converted to pixels, e.g. -6dp at density 2.0 gives -12px.
        int checkBoxLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left_margin_dimension, Resources.getSystem().getDisplayMetrics());
        this.checkBoxLeftMargin = checkBoxLeftMargin;
        // One LayoutParams instance is shared by all four boxes.
        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lprms.leftMargin = checkBoxLeftMargin;
        checkBoxes.add(resetCheckBox(R.id.formMultiSelectCheckBox1, lprms));
        checkBoxes.add(resetCheckBox(R.id.formMultiSelectCheckBox2, lprms));
        checkBoxes.add(resetCheckBox(R.id.formMultiSelectCheckBox3, lprms));
        checkBoxes.add(resetCheckBox(R.id.formMultiSelectCheckBox4, lprms));

        final MultiSelectAnswer answer = (MultiSelectAnswer) response.getAnswer();

        // setChecked runs before the listener is attached, so restoring a saved answer does not
        // call back into the response.
        for (int index = 0; index < answerOptions.size(); index++) {
            CheckBox checkBox = checkBoxes.get(index);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(answerOptions.get(index).getText());
            checkBox.setTag(answerOptions.get(index));

            //tries to check the answer, if answers are found.
            for (IAnswer answerValue : answer) {
                // An answer value and an option are matched on their string form.
                if (answerValue.getAsString().equals(answerOptions.get(index).getAnswer())) {
                    checkBox.setChecked(true);
                }
            }

            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        //sets the orientation after the resources are bound.
        setRadioGroupOrientation(checkBoxes);
    }

    private void setRadioGroupOrientation(List<CheckBox> checkBoxes) {
        //if we tried to measure it before such as within bind method,
        // the width of the checkbox soon after being inflated/bound will be zero, due to the lack of data/text.
        // this is why we need to measure the whole thing after we've bound the data on it.
        // in this sense, whenever the orientation is checked, the width would be accurate.

        //checks if the checkbox widths have been calculated
        if (measuredWidth == 0) {
            // Measured once per bind, after the text is set. Later calls reuse the cached total.
            measureCheckBoxes(checkBoxes);
        }

        // If the list view has not been laid out yet, its width is 0, so contentWidth is 0 or
        // negative and the layout goes vertical.
        final int contentWidth = getListView().getWidth() - getListView().getPaddingLeft() - getListView().getPaddingRight() - getParentPadding() - getGrandparentPadding();

        // A total equal to the available width already counts as too wide.
        if (measuredWidth >= contentWidth) {
            ((LinearLayout) getContainerView()).setOrientation(LinearLayout.VERTICAL);
        } else {
            ((LinearLayout) getContainerView()).setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    private void measureCheckBoxes(final List<CheckBox> checkBoxes) {
        // UNSPECIFIED lets each box report its natural width, not limited by its parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        for (int index = 0; index < answerOptions.size(); index++) {
            checkBoxes.get(index).measure(spec, spec);
            // The margin is negative, so subtracting it adds its size back. For example, a 100px
            // box with a -12px margin adds 112px.
            measuredWidth += checkBoxes.get(index).getMeasuredWidth() - checkBoxLeftMargin;
        }
    }

    private CheckBox resetCheckBox(final int checkBoxResourceId, ViewGroup.LayoutParams lprms) {
        CheckBox checkBox = getContainerView().findViewById(checkBoxResourceId);
        // The listener is cleared before setChecked(false), so resetting a reused box does not
        // remove answers from the response.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(View.GONE);
        checkBox.setChecked(false);
        // Read-only responses still show their ticks, but the boxes cannot be changed.
        checkBox.setEnabled(!getElementResponse().isReadOnly());
        checkBox.setLayoutParams(lprms);
        FormThemeHelper.setCheckBoxTint(themeDetails, checkBox);

        return checkBox;
    }

    private void removeAnswer(MultiSelectAnswer answer, AnswerOption option) {
        //removes the answer from the collection
        for (IAnswer answerValue : answer) {
            if (answerValue.getAsString().equals(option.getAnswer())) {
                answer.remove(answerValue);
                // Stops at the first match. At most one value is removed, and iteration does not
                // go on over the changed collection.
                break;
            }
        }
    }

    private void removeInvalidAnswers(MultiSelectAnswer answer) {
        //checks if the selected options are still valid.
        for (int i = answer.size() - 1; i >= 0; i--) {
            IAnswer answerValue = answer.get(i);
            if (!isValidAnswerOption(answerValue.getAsString())) {
                //removes the invalid answer.
                answer.remove(answerValue);
            }
        }
    }

    //if the answer options have changed, prev selected data may not be valid anymore.
    private boolean isValidAnswerOption(String answer) {
        for (AnswerOption option : answerOptions) {
            if (option.getAnswer().equals(answer)) {
                return true;
            }
        }
        // An empty option list makes every stored answer invalid.
        return false;
    }

    @Override
    public View internalCreateView(Context context) {
        setContainerView(View.inflate(context, R.layout.form_multi_select_element, null));
        return getContainerView();
    }
}
