/*
 * Full-screen dialog for editing a multi-line text answer, configured entirely from its arguments
 * bundle (label, starting text, length limit, read-only flag, element reference and an optional
 * temporary answer id). The text lives in MultilineTextViewModel; while the
 * IS_VARIATION_ADD_AS_TASK flag holds, each edit is debounced and saved as a temporary answer.
 * Leaving with changed text opens MultilineTextDiscardDialogFragment, whose confirmation comes
 * back as a MultilineTextDiscard event that this fragment handles only between onStart and onStop.
 * Confirming writes the answer through updateElementAnswer and deletes the temporary copy.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModelProviders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.databinding.MultilineTextDialogBinding;
import com.lanlevia.forms.events.MultilineTextDiscard;
import com.lanlevia.forms.ui.viewmodels.MultilineTextViewModel;

import java.util.UUID;

public class MultilineTextDialogFragment extends BaseFormDialogFragment {
    public static final String TAG = UIUtils.generateTag(MultilineTextDialogFragment.class);
    /**
     * Debounce delay in milliseconds; with keystrokes 100 ms apart nothing is saved until typing
     * pauses for 400 ms, and then only the last text is saved.
     */
    private static final int SEARCH_DELAY = 400;
    private MultilineTextDialogBinding binding;
    private MultilineTextViewModel viewModel;
    /**
     * Starting text, compared on back and navigation to decide whether to ask before discarding.
     */
    private String originalText;
    private int maxLength;
    private Handler handler = new Handler();
    /**
     * Set just before dismissing after a confirmed update, so a debounced save still pending
     * cannot recreate the temporary answer that was just deleted.
     */
    private boolean dialogClosed;
    private Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Shows the recovery notice only when the view model flags a loaded previous answer
            // that differs from ANSWER_TEXT (or no ANSWER_TEXT exists). Resetting the flag to
            // false fires this callback again, but the false flag stops it from looping.
            if (viewModel.getPreviousAnswerLoaded().get() && (getArguments() == null || !getArguments().containsKey("ANSWER_TEXT") || !getArguments().getString("ANSWER_TEXT").equals(viewModel.getMultilineText().get()))) {
                MultilineTextLoadedDialogFragment.getInstance(getArguments()).showSafely(MultilineTextDialogFragment.this, MultilineTextLoadedDialogFragment.TAG);
                viewModel.setPreviousAnswerLoaded(false);
            }
        }
    };
    private MessageHandler<MultilineTextDiscard> multilineTextDiscard = new MessageHandler<MultilineTextDiscard>() {
        @Override
        public void perform(MultilineTextDiscard multilineTextDiscard) {
            // A missing flag counts as true, so the temporary answer is deleted unless the flag
            // was explicitly set to false.
            if (getArguments() != null && getArguments().getBoolean("IS_VARIATION_ADD_AS_TASK", true)) {
                UUID temporaryAnswerGuid = UUID.fromString(getArguments().getString("TEMPORARY_ANSWER_GUID"));
                viewModel.deleteTemporaryAnswer(temporaryAnswerGuid);
            }

            dismiss();
        }
    };

    public static MultilineTextDialogFragment createInstance(Bundle instanceData) {
        MultilineTextDialogFragment fragment = new MultilineTextDialogFragment();
        fragment.setArguments(instanceData);
        return fragment;
    }

    /**
     * Posting to the handler defers the save, and the check of arguments and dialogClosed runs
     * when the post fires, not when it is scheduled.
     */
    private void saveText(final String additionalInstruction) {
        // Drops every pending post on this handler, so only the newest text is saved.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (getArguments() != null && !dialogClosed) {
                UUID guid = UUID.fromString(getArguments().getString("TEMPORARY_ANSWER_GUID"));
                viewModel.saveTemporaryAnswer(additionalInstruction, guid);
            }
        }, SEARCH_DELAY);
    }

    /**
     * Saves the edited text as a temporary answer, after a short delay, when variation as task is enabled.
     *
     * @param s editable
     */
    public void afterTextChanged(Editable s) {
        if (getArguments().getBoolean("IS_VARIATION_ADD_AS_TASK", true)) {
            saveText(s.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment, so its text outlives view recreation such as
        // rotation.
        viewModel = ViewModelProviders.of(this).get(MultilineTextViewModel.class);
        binding.setViewModel(viewModel);
        viewModel.getPreviousAnswerLoaded().addOnPropertyChangedCallback(callback);

        // Flushes pending bindings first so the text is in the EditText before the cursor is
        // placed; a null position puts the cursor at the start.
        viewModel.getCursorPosition().observe(this, it -> {
            binding.executePendingBindings();
            int position;
            if (it == null){
                position = 0;
            } else {
                position = it;
            }
            binding.editText.setSelection(position);
        });

        // The observers above are registered even without arguments; everything below depends on
        // them.
        if (getArguments() == null) return;

        originalText = getArguments().getString("ANSWER_TEXT");
        maxLength = getArguments().getInt("LENGTH");
        // getInt returns 0 for a missing LENGTH, so zero or a negative value means no length
        // limit.
        if (maxLength > 0){
            binding.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        //Keeping track to ensure we don't repeat any data loading/cleansing
        //issue with the screen rotation
        if (savedInstanceState != null) return;

        // Reached only on first creation; after recreation the view model already holds the edited
        // text, and reloading would overwrite it with the starting text.
        viewModel.setMultilineText(originalText);
        // A missing READONLY key reads as false, which leaves the editor enabled.
        viewModel.setIsEnabled(!getArguments().getBoolean("READONLY"));

        //A temporary answer means we're enabling variation as task (VAAT) feature.
        if (getArguments().containsKey("TEMPORARY_ANSWER_GUID")) {
            viewModel.loadTemporaryAnswer(UUID.fromString(getArguments().getString("TEMPORARY_ANSWER_GUID")));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getBaseActivity(), R.style.Theme_LanleVia);
        // Touching outside does not close the dialog, so unsaved text is lost only through the
        // back or navigation paths below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.MultilineTextAnimationStyle;
        }

        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Acting only on ACTION_UP handles each press once. Returning true consumes the key,
            // so the dialog's default back handling does not also close it past the discard
            // prompt.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (!viewModel.getMultilineText().get().equals(originalText)) {
                    MultilineTextDiscardDialogFragment.getInstance(getArguments())
                            .showSafely(MultilineTextDialogFragment.this, MultilineTextDiscardDialogFragment.TAG);
                } else {
                    dismiss();
                }
                return true;
            }

            return false;
        });

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment is handed to the binding so the layout can reach its public methods.
        binding = DataBindingUtil.inflate(inflater, R.layout.form_multiline_text_dialog, container, false);
        binding.setDialogFragment(this);

        Toolbar toolbar = (Toolbar) binding.divider;
        if (getArguments() != null) {
            toolbar.setTitle(getArguments().getString("LABEL"));
        }

        toolbar.setNavigationIcon(R.drawable.ic_webview_back_button);
        // The navigation icon follows the same rule as the back key: confirm when the text
        // changed, otherwise close at once.
        toolbar.setNavigationOnClickListener(v -> {
            if (!viewModel.getMultilineText().get().equals(originalText)) {
                MultilineTextDiscardDialogFragment.getInstance(getArguments())
                        .showSafely(MultilineTextDialogFragment.this, MultilineTextDiscardDialogFragment.TAG);
            } else {
                dismiss();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view model can outlive this fragment, so the callback is removed to stop it from
        // reaching a destroyed fragment.
        viewModel.getPreviousAnswerLoaded().removeOnPropertyChangedCallback(callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so a discard confirmation is handled only while this
        // dialog is visible.
        eventAggregator.subscribeDefault(MultilineTextDiscard.class, multilineTextDiscard);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(MultilineTextDiscard.class, multilineTextDiscard);
    }

    @SuppressWarnings("unused")
    public void onUpdateElementAnswerClicked(View view) {
        if (getArguments() != null) {
            updateElementAnswer(getArguments().getString("ELEMENT_REFERENCE"), viewModel.getMultilineText().get());

            if (getArguments().getBoolean("IS_VARIATION_ADD_AS_TASK", true)) {
                UUID temporaryAnswerGuid = UUID.fromString(getArguments().getString("TEMPORARY_ANSWER_GUID"));
                viewModel.deleteTemporaryAnswer(temporaryAnswerGuid);
            }
        }
        // Set before dismiss so the delayed save in saveText skips its write.
        dialogClosed = true;
        dismiss();
    }
}
