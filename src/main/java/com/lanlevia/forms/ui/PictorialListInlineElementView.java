package com.lanlevia.forms.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.common.ui.controls.LanleViaImageView;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ListMultiSelectAnswer;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.service.GetFileDataRequest;
import com.lanlevia.forms.service.GetFileDataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A specialized view that handles List (pictorial) questions inline.
 */
public class PictorialListInlineElementView extends ElementView {
    /**
     * A list of view ids.
     */
    private final List<Integer> viewIds = new ArrayList<>();

    /**
     * The answers container is the linear layout that contains the
     * pictorial answers.
     */
    private LinearLayout answersContainer;

    /**
     * The no answer text view is shown if there are no options
     */
    private TextView noAnswersTextView;

    /**
     * The inflation layout dimensions.
     */
    private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

    /**
     * A click listener which is assigned to all the inflated views.
     */
    private final View.OnClickListener onAnswerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectAnswer(view);
        }
    };

    private ListMultiSelectAnswer answer;
    private ListMultiSelectElement element;
    private ElementResponse response;

    /**
     * Initializes a view for the supplied answer option.
     */
    private void addAnswerOptionView(AnswerOption option, AnswerOption selectedAnswer, int index) {

        // An option counts as selected when its answer text matches the first selected option's,
        // ignoring case. A null selection selects nothing.
        boolean selected = selectedAnswer != null && option.getAnswer().equalsIgnoreCase(selectedAnswer.getAnswer());

        // We try and find an already existing view.
        View view = index < viewIds.size() ? answersContainer.findViewById(viewIds.get(index)) : null;

        // The new id is stored at the option's index, so a later bind finds the same item view for
        // the same option position.
        if (view == null) {
            view = View.inflate(answersContainer.getContext(), R.layout.pictorial_item, null);
            view.setId(ViewUtils.generateViewId());
            viewIds.add(index, view.getId());
            answersContainer.addView(view);
        }

        // This undoes the hiding done in loadAnswers. Children beyond the current option count
        // stay GONE.
        view.setVisibility(View.VISIBLE);
        view.setLayoutParams(params);
        view.setOnClickListener(onAnswerClickListener);
        view.setEnabled(!response.isReadOnly());
        view.setTag(option);
        // The selection state lives in a tag so that selectAnswer can toggle it without consulting
        // the answer object.
        view.setTag(R.id.viewSelectedTag, selected);

        setBackground(view, selected, false);
        loadImage(view, option.getPictureGuid());
    }

    /**
     * Returns true if the supplied view is selected.
     */
    private boolean isSelected(View view) {
        Object tag = view.getTag(R.id.viewSelectedTag);
        // A missing or non-Boolean tag counts as not selected.
        return tag instanceof Boolean && (Boolean) tag;
    }

    /**
     * Refreshes the answers container by hiding all pictorial items,
     * before adding the options of the element.
     */
    private void loadAnswers() {
        int count = answersContainer.getChildCount();

        // First off we hide all existing children.
        for (int i = 0; i < count; i++) {
            // Hiding every child first means leftover items from a longer previous option list
            // stay hidden when fewer options are re-added.
            answersContainer.getChildAt(i).setVisibility(View.GONE);
        }

        // If the options set is empty we use the hidden "no" text view.
        boolean hasOptions = !element.getOptions().isEmpty();

        setVisibility(answersContainer, hasOptions);
        setVisibility(noAnswersTextView, !hasOptions);

        if (!hasOptions) {
            // The hint separates an empty list from a question with no list reference at all.
            boolean hasList = !StringUtils.isEmpty(element.getListReference());
            noAnswersTextView.setHint(hasList ? R.string.forms_list_empty : R.string.forms_core_validation_list_missing_message);
            return;
        }

        // Only the first selected option drives the highlight, because the view treats the answer
        // as single-choice.
        AnswerOption selectedAnswer = answer.getHasValue() ? answer.getSelectedOptions().get(0) : null;

        // Next we go ahead and add/reset the views for the visible
        // list items.

        for (int i = 0, last = element.getOptions().size(); i < last; i++) {
            addAnswerOptionView(element.getOptions().get(i), selectedAnswer, i);
        }
    }

    /**
     * Loads the image for the supplied pictorial item view.
     */
    private void loadImage(View view, UUID pictureGuid) {
        // We use a callback guid so we can verify that only the
        // correct view(s) are updated.
        final UUID callbackGuid = UUID.randomUUID();

        // The image view that will receive the image, and the
        // "default" view which is show in case the image could not be
        // loaded, or has not been set (since it is optional).
        final LanleViaImageView answerImageView = (LanleViaImageView) view.findViewById(R.id.pictorialAnswerImageView);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pictorialAnswerProgressBar);
        final View defaultImageView = view.findViewById(R.id.pictorialAnswerDefaultImageView);
        final View defaultTextView = view.findViewById(R.id.pictorialAnswerDefaultTextView);

        FormThemeHelper.tintProgressBar(themeDetails, progressBar);

        // Invalidate any previous view data
        answerImageView.setImageDrawable(null);
        // Callbacks compare against this tag, so results for a previous option are dropped once
        // the view is rebound.
        answerImageView.setTag(R.id.imageViewCallbackGuidTag, callbackGuid);

        final AsyncTask asyncTask = (AsyncTask) answerImageView.getTag(R.id.listViewItemAsyncTaskTag);

        if (asyncTask != null) {
            // This stops a decode still running for whatever option this view showed before.
            asyncTask.cancel(true);
        }

        answerImageView.setTag(R.id.listViewItemAsyncTaskTag, null);
        setVisibility(answerImageView, pictureGuid != null);
        setVisibility(progressBar, pictureGuid != null);
        setVisibility(defaultImageView, false);
        setVisibility(defaultTextView, false);

        // With no picture, the image, the progress bar and both defaults are all hidden. The item
        // still stays selectable, because selectAnswer only blocks when the default image is
        // visible.
        if (pictureGuid == null) {
            return;
        }

        GetFileDataRequest request = new GetFileDataRequest(pictureGuid);

        sendRequest(request, new LoadCompleteListener<GetFileDataRequest, GetFileDataResponse>() {
            @Override
            public void loadComplete(RequestResult<GetFileDataRequest, GetFileDataResponse> result) {
                // We verify that this result has been sent to the proper
                // view, since the view may have been reused.
                if (!isProperCallbackLoaded(callbackGuid, answerImageView)) {
                    return;
                }

                AsyncTask async = UIUtils.getImageFile(result.getResponse().getFileData(), new MessageHandler<Object>() {
                    @Override
                    public void perform(Object imageObject) {
                        // This is checked again because decoding runs asynchronously and the view
                        // may be rebound while it runs.
                        if (!isProperCallbackLoaded(callbackGuid, answerImageView)) {
                            return;
                        }

                        boolean hasImage = imageObject != null;

                        setVisibility(answerImageView, hasImage);
                        setVisibility(progressBar, false);
                        setVisibility(defaultImageView, !hasImage);
                        setVisibility(defaultTextView, !hasImage);

                        if (!hasImage) {
                            return;
                        }

                        // If the image view rejects the object, the default placeholder is shown.
                        // That also blocks selection in selectAnswer.
                        boolean success = answerImageView.setImageObject(imageObject);

                        if (!success) {
                            setVisibility(answerImageView, false);
                            setVisibility(defaultImageView, true);
                            setVisibility(defaultTextView, true);
                        }

                    }
                });

                // The task is kept on the view so the next loadImage on this view can cancel it.
                answerImageView.setTag(R.id.listViewItemAsyncTaskTag, async);
            }
        });
    }

    /**
     * Removes all answers from the current answer object.
     */
    private void removeAllAnswers() {
        List<AnswerOption> list = answer.getSelectedOptions();

        // The loop walks backwards, so no entry is skipped even if removeAnswer shrinks the same
        // list being iterated.
        for (int i = list.size() - 1; i >= 0; i--) {
            answer.removeAnswer(list.get(i));
        }
    }

    /**
     * This method is like refresh, but does not reset the views - only
     * the background colors etc are changed.
     */
    private void repaintBackground() {
        for (int i = 0, last = element.getOptions().size(); i < last; i++) {
            // This assumes child i of the container shows option i, as laid out by
            // addAnswerOptionView.
            AnswerOption selectedOpt = answer.getHasValue() ? answer.getSelectedOptions().get(0) : null;
            boolean selected = selectedOpt != null && element.getOptions().get(i).getAnswer().equalsIgnoreCase(selectedOpt.getAnswer());
            answersContainer.getChildAt(i).setTag(R.id.viewSelectedTag, selected);
            setBackground(answersContainer.getChildAt(i), selected, false);
        }
    }

    /**
     * Selects the supplied answer view, and clears any selections from
     * all other views.
     */
    private void selectAnswer(View view) {
        // If the image could not be loaded, we ignore the touch events.
        if (view.findViewById(R.id.pictorialAnswerDefaultImageView).getVisibility() == View.VISIBLE) {
            return;
        }

        int count = answersContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            View v = answersContainer.getChildAt(i);
            boolean oldSelected = isSelected(v);
            // Touching the selected item deselects it, and every other item is cleared. Example:
            // item 2 is selected and touched again, so newSelected is false, all answers are
            // removed and nothing is added.
            boolean newSelected = v == view && !oldSelected;

            v.setTag(R.id.viewSelectedTag, newSelected);

            // Only the touched view is animated.
            boolean applyAnimation = v == view;

            setBackground(v, newSelected, applyAnimation);

            if (v == view) {
                // The answer is emptied and at most one option is added back, which keeps it
                // single-choice.
                removeAllAnswers();

                if (!oldSelected) {
                    answer.addAnswer((AnswerOption) v.getTag());
                }
            }
        }

        setSelectedPosition(view);

        // Any change of selection clears stale validation messages.
        response.setMessages(null);
        setValidationMessage(null);
    }

    /**
     * Updates the supplied view with the selected colors. This
     * colors all child views if needed.
     */
    private void setBackground(View view, boolean selected, boolean applyAnimation) {

        FormThemeHelper.setBorderBackground(themeDetails, view, selected);

        ImageView tickMarkImageView = (ImageView) view.findViewById(R.id.tick_mark);
        FormThemeHelper.tintImageView(themeDetails.getElementBackgroundColor(), tickMarkImageView);
        setVisibility(tickMarkImageView, selected);

        ImageView tickMarkBackgroundImageView = (ImageView) view.findViewById(R.id.tick_mark_background);
        FormThemeHelper.tintImageView(themeDetails, tickMarkBackgroundImageView);
        setVisibility(tickMarkBackgroundImageView, selected);

        // Run the actual animation.
        if (applyAnimation) {
            UIUtils.animateAnswerSelection(view.findViewById(R.id.pictorialAnswerImageView));
        }
    }

    /**
     * Small utility method to assist in using the correct constants.
     */
    private void setVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void internalBind(ElementResponse elementResponse) {

        // Rebinding the same response only repaints the selection, keeping the inflated items and
        // their loaded images.
        if (response == elementResponse) {
            repaintBackground();
            return;
        }

        response = elementResponse;

        element = (ListMultiSelectElement) getElement();
        answer = (ListMultiSelectAnswer) elementResponse.getAnswer();

        loadAnswers();
        FormThemeHelper.setTextColor(themeDetails, noAnswersTextView);
        FormThemeHelper.setVerticalDivider(themeDetails, answersContainer);

    }

    @Override
    public View internalCreateView(final Context context) {
        View view = View.inflate(context, R.layout.form_pictorial_list_inline_element, null);

        answersContainer = (LinearLayout) view.findViewById(R.id.pictorialAnswersContainer);
        noAnswersTextView = (TextView) view.findViewById(R.id.pictorialAnswersNoItemsTextView);

        return view;
    }
}
