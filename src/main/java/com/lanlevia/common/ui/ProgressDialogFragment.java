package com.lanlevia.common.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.lanlevia.R;
import com.lanlevia.core.StringUtils;

/**
 * Fragment host for ProgressDialog, so the dialog is managed by the fragment manager.
 */
public class ProgressDialogFragment extends com.lanlevia.common.ui.DialogFragment {
    private static final String PROGRESS = "PROGRESS";
    private static final String PD_MESSAGE = "PD_MESSAGE";
    private static final String PD_MAX_NUMBERS = "PD_MAX_NUMBERS";
    private static final String PD_PROGRESS_NUMBER_FORMAT = "PD_PROGRESS_NUMBER_FORMAT";
    /**
     * Passing this as totalNumberOfItems means no maximum is known, so the dialog shows a spinner.
     */
    public static final int UNSPECIFIED_VALUE = 0;
    public static final String TAG = UIUtils.generateTag(ProgressDialogFragment.class);

    /**
     * Create a new instance of ProgressDialogFragment.
     * @param message The message to display
     * @param progress Current progress
     * @param totalNumberOfItems Total of the items to be processed
     * @param progressNumberFormat This is the format in which the progress will be displayed
     * @return A progress dialog fragment
     */
    public static ProgressDialogFragment createInstance(CharSequence message, int progress, int totalNumberOfItems, String progressNumberFormat) {
        Bundle args = new Bundle();
        args.putCharSequence(PD_MESSAGE, message);
        args.putInt(PROGRESS, progress);
        args.putInt(PD_MAX_NUMBERS, totalNumberOfItems);
        args.putString(PD_PROGRESS_NUMBER_FORMAT, progressNumberFormat);
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        com.lanlevia.common.ui.ProgressDialog dlg = new com.lanlevia.common.ui.ProgressDialog(getActivity());

        // Without arguments, the dialog keeps its default indeterminate look and has no message.
        if (getArguments() == null) return dlg;

        Bundle args = getArguments();
        CharSequence message = args.getCharSequence(PD_MESSAGE, null);
        int startingProgress = args.getInt(PROGRESS);
        int maxNumbers = args.getInt(PD_MAX_NUMBERS);
        String progressNumberFormat = args.getString(PD_PROGRESS_NUMBER_FORMAT);

        if (message != null)
            dlg.setMessageRes(message);

        // A horizontal bar is used only when both a nonzero max and a non-empty format are given.
        // For example, progress 3, total 10 and format "%1d/%2d" show 3/10. Otherwise a tinted
        // spinner is shown.
        if (maxNumbers != UNSPECIFIED_VALUE && !StringUtils.isEmpty(progressNumberFormat)) {
            dlg.setIndeterminate(false);
            dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dlg.setProgress(startingProgress);
            dlg.setMax(maxNumbers);
            dlg.setProgressNumberFormat(progressNumberFormat);
        } else {
            // The spinner drawable is tinted with colorPrimary.
            dlg.setIndeterminateDrawable(
                    UIUtils.getTintedDrawable(getResources(), R.drawable.progress_bar_animation, ContextCompat.getColor(getActivity(), R.color.colorPrimary))
            );
        }

        return dlg;
    }

    /**
     * Sets the maximum value that can be attained by the progress bar.
     * @param max Maximum value to be set on the progress dialog.
     */
    public void setMax(int max) {
        ((ProgressDialog)getDialog()).setMax(max);
    }

    /**
     * Sets the current progress value for the progress dialog.
     * @param progress Current progress
     */
    public void setProgress(int progress) {
        ((ProgressDialog)getDialog()).setProgress(progress);
    }
}
