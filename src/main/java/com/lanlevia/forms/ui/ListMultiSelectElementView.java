/*
 * Shows a multi-select list form element as a column of rows, one for each selected AnswerOption,
 * followed by a "touch to add" row. Binding rebuilds the rows from the response's
 * ListMultiSelectAnswer. Swiping a row shrinks it to zero height and then removes its option, and
 * a long press opens the discard confirmation. Tapping any row opens the list picker in Multiple
 * mode: directly for options stored on the element, or after a service check that the list exists.
 * For single-path elements that already have selections, the selected list items are fetched
 * before the picker opens. createView must run before internalBind, because binding uses the swipe
 * listener and the add row that createView sets up.
 */
package com.lanlevia.forms.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.common.ui.SwipeViewGroupTouchListener;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ListMultiSelectAnswer;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.core.OptionsDatasourceType;
import com.lanlevia.forms.service.CheckListExistsRequest;
import com.lanlevia.forms.service.CheckListExistsResponse;
import com.lanlevia.forms.service.GetListItemsRequest;
import com.lanlevia.forms.service.GetListItemsResponse;

import java.util.ArrayList;
import java.util.List;

public class ListMultiSelectElementView extends ActionableElement implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Duration in milliseconds of the height-collapse animation run before a swiped row is
     * removed.
     */
    private static final int REMOVE_ANIMATION_DURATION = 300;
    /**
     * Holders of the option rows in display order; the trailing add row has no holder.
     */
    private final List<ItemViewHolder> views = new ArrayList<>();
    private ListMultiSelectElement element;
    private BaseActivity activity;
    private TextView addInstanceView;
    private FormElementItemWrapper formListMultiSelectItemWrapper;
    private SwipeViewGroupTouchListener swipeListener;
    private ElementResponse response;
    /**
     * Handles the list-existence check started in onClick. If the list is missing, it clears the
     * selected position and shows a "list not found" toast; otherwise it opens the picker.
     */
    private LoadCompleteListener<CheckListExistsRequest, CheckListExistsResponse> onListExistsChecked = new LoadCompleteListener<CheckListExistsRequest, CheckListExistsResponse>() {
        @Override
        public void loadComplete(RequestResult<CheckListExistsRequest, CheckListExistsResponse> result) {

            if (!result.getResponse().isListExists()) {

                setSelectedPosition(null);
                Toast.makeText(activity, SettingsHolder.getSettings().getString(R.string.forms_list_not_found), Toast.LENGTH_LONG).show();

            } else {

                final String listReference = result.getRequest().getListReference();
                final String[] selectedItemsReferences = getSelectedItemsReferences();
                // Single-path elements with at least one selection first fetch the list items for
                // the selected references, so the picker receives them under
                // MULTI_SELECT_SELECTED_ITEMS; all other cases open the picker with only the list
                // reference.
                if (element.isSinglePathOnly() && selectedItemsReferences.length != 0) {
                    // This serviceHelper is a member of the base class; the local ServiceHelper
                    // created in onClick is not in scope here.
                    serviceHelper.sendRequest(new GetListItemsRequest(listReference, selectedItemsReferences), new LoadCompleteListener<GetListItemsRequest, GetListItemsResponse>() {
                        @Override
                        public void loadComplete(RequestResult<GetListItemsRequest, GetListItemsResponse> getListItemsResult) {
                            final Bundle bundle = new Bundle();
                            bundle.putSerializable("MULTI_SELECT_SELECTED_ITEMS", getListItemsResult.getResponse().getListItems());
                            bundle.putString("LIST_REFERENCE", listReference);
                            openDialog(bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("LIST_REFERENCE", listReference);
                    openDialog(bundle);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.form_elevated_element;
    }

    @Override
    protected View internalCreateView(Context context) {
        // There is no separate inner view; createView builds everything from the layout returned
        // by getLayoutId.
        return null;
    }

    @Override
    public View createView(Context context) {
        View view = super.createView(context);

        // The context must be a BaseActivity or this cast throws; the activity is kept for the
        // toasts.
        activity = (BaseActivity) context;

        // The add row is inflated without a parent; displayAnswerOptions attaches it as the last
        // child on each bind.
        addInstanceView = (TextView) View.inflate(context, R.layout.form_repeatable_group_add_instance, null);
        addInstanceView.setOnClickListener(this);
        formListMultiSelectItemWrapper = (FormElementItemWrapper) view.findViewById(R.id.formEditorItemWrapper);
        // Rows can be swiped only when they are not the add row and the response cache is not
        // busy; a completed swipe goes through the removal animation.
        swipeListener = new SwipeViewGroupTouchListener(formListMultiSelectItemWrapper, new SwipeViewGroupTouchListener.SwipeCallbacks() {
            @Override
            public boolean canSwipe(View view) {
                return view != addInstanceView && !formResponseCache.isBusy();
            }

            @Override
            public void onSwipe(View view) {
                itemRemoved(view);

            }
        });
        formListMultiSelectItemWrapper.setOnTouchListener(swipeListener);
        formListMultiSelectItemWrapper.setTouchInterceptListener(swipeListener);

        return view;
    }

    @Override
    protected void internalBind(ElementResponse response) {
        element = (ListMultiSelectElement) getElement();
        super.internalBind(response);

        // Kept because row creation, removal, refreshing the add row and the picker bundle all
        // read the answer and read-only state from it later.
        this.response = response;
        // Swiping is turned off for read-only responses, so their rows cannot be removed.
        swipeListener.setEnabled(!response.isReadOnly());
        displayAnswerOptions(response);
        FormThemeHelper.setInstanceViewColor(themeDetails, addInstanceView);
    }

    private void displayAnswerOptions(ElementResponse response) {
        // Both the holders and the child views are cleared, so binding again does not duplicate
        // rows.
        views.clear();
        formListMultiSelectItemWrapper.removeAllViews();
        ListMultiSelectAnswer answer = ((ListMultiSelectAnswer) response.getAnswer());
        if (answer.getHasValue()) {
            for (AnswerOption answerObject : answer.getSelectedOptions()) {
                addInstanceView(answerObject);
            }
        }
        // The add row goes last, with a top margin of -1 pixel when option rows sit above it and 0
        // when it is the only child.
        formListMultiSelectItemWrapper.addView(addInstanceView, getLayoutParams(answer.getHasValue() ? -1 : 0));
        refreshAddInstanceView();
    }

    /**
     * Inserts the row at the option's index in the selected list, so the option must already be in
     * that list; for [A, B, C], B's row goes to child index 1 with margin -1, and only the
     * identical first option gets margin 0.
     */
    private ItemViewHolder addInstanceView(AnswerOption answerOption) {
        ItemViewHolder holder = new ItemViewHolder();
        View instanceView = View.inflate(formListMultiSelectItemWrapper.getContext(), R.layout.form_list_multi_select_item, null);
        instanceView.setOnClickListener(this);
        instanceView.setOnLongClickListener(this);
        holder.descriptionView = (TextView) instanceView.findViewById(R.id.formListMultiSelectItemDescription);
        holder.answerOption = answerOption;
        instanceView.setTag(holder);
        // A disabled row does not fire its click or long-click listeners, so read-only rows cannot
        // open the picker or the discard dialog.
        instanceView.setEnabled(!response.isReadOnly());
        views.add(holder);
        holder.descriptionView.setText(holder.answerOption.text);
        ListMultiSelectAnswer answer = (ListMultiSelectAnswer) response.getAnswer();
        formListMultiSelectItemWrapper.addView(instanceView, answer.getSelectedOptions().indexOf(answerOption), getLayoutParams(answer.getSelectedOptions().get(0) == answerOption ? 0 : -1));
        applyInstanceViewColors(holder.descriptionView);
        return holder;
    }

    private void applyInstanceViewColors(TextView descriptionView) {
        FormThemeHelper.setInstanceViewColor(themeDetails, descriptionView);
    }

    private LinearLayout.LayoutParams getLayoutParams(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }

    /**
     * Collects each selected option's answer string in order; for example two selected options
     * give an array of length 2, and no value gives an empty array.
     */
    private String[] getSelectedItemsReferences() {
        ListMultiSelectAnswer listMultiSelectAnswer = ((ListMultiSelectAnswer) response.getAnswer());
        if (!listMultiSelectAnswer.getHasValue()) {
            return new String[0];
        } else {
            String[] references = new String[listMultiSelectAnswer.getSelectedOptions().size()];
            for (int i = 0; i < listMultiSelectAnswer.getSelectedOptions().size(); i++) {
                references[i] = listMultiSelectAnswer.getSelectedOptions().get(i).getAnswer();
            }
            return references;
        }
    }

    /**
     * Animates the row's layout height from its current value to 0 over 300 ms, requesting layout
     * on each frame; only when the animation ends are the answer and the views changed.
     */
    private void itemRemoved(final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
        animator.setDuration(REMOVE_ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeAnswerOption(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Removes the option from the answer, the row from the wrapper and the holder from views, then
     * clears validation messages, because the earlier messages may no longer apply.
     */
    private void removeAnswerOption(View view) {
        ItemViewHolder tag = (ItemViewHolder) view.getTag();
        ((ListMultiSelectAnswer) response.getAnswer()).removeAnswer(tag.answerOption);
        formListMultiSelectItemWrapper.removeView(view);
        views.remove(tag);
        // If the answer is now empty, this resets the add row's top margin to 0, since no row sits
        // above it any more.
        refreshAddInstanceView();
        response.setMessages(null);
        setValidationMessage(null);
        // The removed row may have been the first one; for example removing A from [A, B] makes B
        // child 0, and B then gets margin 0. When no option rows remain, child 0 is the add row,
        // which refreshAddInstanceView already handled.
        if (views.size() > 0) {
            formListMultiSelectItemWrapper.getChildAt(0).setLayoutParams(getLayoutParams(0));
        }
        refreshOptionsMenu();
    }

    /**
     * Read-only with a value hides the add row; read-only without a value shows it as an
     * unclickable row with a "no answer" hint; editable shows it as clickable with the "touch to
     * add" hint.
     */
    private void refreshAddInstanceView() {
        ListMultiSelectAnswer answer = (ListMultiSelectAnswer) response.getAnswer();
        addInstanceView.setLayoutParams(getLayoutParams(answer.getHasValue() ? -1 : 0));
        addInstanceView.setVisibility(response.isReadOnly() ? View.GONE : View.VISIBLE);
        if (response.isReadOnly() && !answer.getHasValue()) {
            addInstanceView.setVisibility(View.VISIBLE);
            addInstanceView.setHint(R.string.form_capture_element_no_answer);
            addInstanceView.setClickable(false);
        } else if (!response.isReadOnly()) {
            addInstanceView.setHint(R.string.form_repeating_group_touch_to_add);
            addInstanceView.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Option rows and the add row share this handler; the tapped view is recorded as the
        // selected position first.
        setSelectedPosition(v);
        final ServiceHelper serviceHelper = new ServiceHelper(false);
        if (element.getOptionsDatasourceType().equals(OptionsDatasourceType.AdditionalProperty)) {
            //  Options come from the element itself; without options there is no list to pick from
            if (element.getOptions() == null || element.getOptions().size() == 0) {
                // if list does not exist display localised 'list not found' message
                Toast.makeText(activity, SettingsHolder.getSettings().getString(R.string.forms_list_not_found), Toast.LENGTH_LONG).show();
            } else {
                final Bundle bundle = new Bundle();
                // Only the source type is passed here; the element's own options take the place of
                // a list reference.
                bundle.putString("LIST_SOURCE_TYPE", OptionsDatasourceType.AdditionalProperty.name());
                openDialog(bundle);
            }
        } else {
            // The list reference is resolved from the current element response, and the result
            // arrives in onListExistsChecked.
            serviceHelper.sendRequest(new CheckListExistsRequest(element.getActualListReference(getElementResponse())), onListExistsChecked);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ItemViewHolder answerOptionViewHolder = (ItemViewHolder) v.getTag();
        // The add row has no holder tag, so a long press on it is not consumed.
        if (answerOptionViewHolder == null) {
            return false;
        }
        setSelectedPosition(v);
        ArrayList<String> items = new ArrayList<>();
        List<AnswerOption> answerObjects = ((ListMultiSelectAnswer) response.getAnswer()).getSelectedOptions();
        for (AnswerOption answerItem : answerObjects) {
            items.add(answerItem.getAnswer());
        }
        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT_REFERENCE", element.getIdentity().getReference());
        bundle.putStringArrayList("LIST_MULTI_SELECT_STRINGS", items);
        // The index is found by matching the row's answer string, and the first equal string wins;
        // for answers ["x","y"], pressing y's row sends 1, which the discard dialog removes.
        bundle.putInt("INDEX_KEY", items.indexOf(answerOptionViewHolder.answerOption.getAnswer()));
        bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

        ListMultiSelectDiscardDialogFragment.getInstance(bundle).showSafely(getHostFragment(), ListMultiSelectDiscardDialogFragment.TAG);

        return true;
    }

    /**
     * Adds the keys shared by both picker paths to the bundle the caller built: the question text,
     * the current selection references, Multiple mode, the element reference, the cache type and
     * the single-path flag.
     */
    private void openDialog(Bundle bundle) {
        bundle.putString("LIST_NAME", getElementResponse().getDisplayQuestionText());
        bundle.putStringArray("ITEM_REFERENCES", getSelectedItemsReferences());
        bundle.putString("LIST_PICKER_MODE", ListPickerMode.Multiple.name());
        bundle.putString("ELEMENT_REFERENCE", element.getIdentity().getReference());
        bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());
        bundle.putBoolean("LIST_MULTI_SELECT_SINGLE_PATH_ONLY", element.isSinglePathOnly());
        ListItemPickerDialogFragment.createInstance(bundle).showSafely(getHostFragment(), ListItemPickerDialogFragment.TAG);
    }

    /**
     * Stored as each option row's tag, so click, long-click and swipe handlers can find the
     * AnswerOption behind a row.
     */
    private class ItemViewHolder {
        private TextView descriptionView;
        private AnswerOption answerOption;
    }
}
