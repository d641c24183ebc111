/*
 * Opens a date picker on today's date and, when OK is tapped, hands the picked date to the shared
 * DiaryDateManager as the new current diary date. Cancel does nothing, and back or outside touches
 * cannot dismiss the dialog, so only the two buttons close it. Dismissal clears
 * DiaryItemsFragment's static open flag.
 */
package com.lanlevia.visits.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.visits.diary.DiaryDateManager;

import java.util.Calendar;

public class DiaryCalendarDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(DiaryCalendarDialogFragment.class);

    public static DiaryCalendarDialogFragment createInstance() {
        return new DiaryCalendarDialogFragment();
    }

    private DatePicker datePicker;
    private DiaryDateManager diaryDateManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);
        final Calendar c = Calendar.getInstance();
        // The date-set listener is null because the positive button is replaced below with a
        // handler that reads the picker directly.
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing focus first ends any edit still in progress in the picker fields, so
                // the values read next match what is shown.
                datePicker.clearFocus();
                // Only year, month and day change; c keeps the time of day from when the dialog
                // was built.
                c.set(Calendar.YEAR, datePicker.getYear());
                c.set(Calendar.MONTH, datePicker.getMonth());
                c.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                diaryDateManager.setCurrentDate(c.getTime(), true);
            }
        });
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // This is assigned after the OK listener is created but before any click can reach it, so
        // the listener always sees a non-null picker.
        datePicker = dialog.getDatePicker();

        boolean isTablet = UIUtils.isTablet(getActivity());
        //the calendar view is only shown on tablets
        datePicker.setCalendarViewShown(isTablet);

        UIUtils.setDialogBackgroundToTransparent(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DiaryItemsFragment.isDiaryCalendarOpen = false;
    }
}
