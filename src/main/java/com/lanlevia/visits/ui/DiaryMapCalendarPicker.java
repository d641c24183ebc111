/*
 * A date picker dialog built on the material date-time picker library, which lets the user choose
 * only among a given list of diary dates and reports the choice, at midnight, to a registered
 * listener. newInstance packs the initial date and the allowed dates into the arguments. onCreate
 * unpacks them, initializes the picker and locks orientation, and onDismiss unlocks it. The OK
 * button is relabelled as a Today button that jumps to today's date, and the cancel button is
 * hidden.
 */
package com.lanlevia.visits.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DiaryMapCalendarPicker extends DatePickerDialog {

    public interface OnDiaryMapCalendarDateChangeListener {
        void onDateChanged(Date date);
    }

    public static final String DEFAULT_DATE = "DEFAULT_DATE";
    public static final String AVAILABLE_DATES = "AVAILABLE_DATES";
    public static final String TAG = UIUtils.generateTag(DiaryMapCalendarPicker.class);
    private OnDiaryMapCalendarDateChangeListener onDiaryMapCalendarDateChangeListener;
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
            changeToDate(year, month, day);
        }
    };
    /**
     * Ignores the highlighted day and reports today's date, even when today is not among the
     * allowed dates, then closes the dialog.
     */
    private View.OnClickListener okButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar today = Calendar.getInstance();
            changeToDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            dismiss();
        }
    };
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with that instance's
     * argument list.
     */
    private static ArrayList<Calendar> availableDates;

    /**
     * Builds the date at 00:00:00.000 in the default time zone from picker fields; month is
     * zero-based as in Calendar.MONTH, so 0 means January.
     */
    private void changeToDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        onDiaryMapCalendarDateChangeListener.onDateChanged(calendar.getTime());
    }

    /**
     * A linear scan over the allowed dates that compares year, month and day in turn; time of day
     * is ignored, so an entry at 14:30 still matches its day.
     */
    private boolean containsDate(int year, int month, int day) {
        for (Calendar availableDate : availableDates) {
            if (year != availableDate.get(Calendar.YEAR))
                continue;
            if (month != availableDate.get(Calendar.MONTH))
                continue;
            if (day != availableDate.get(Calendar.DAY_OF_MONTH))
                continue;

            return true;
        }
        return false;
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        // The library treats days for which this returns true as unselectable, so only days
        // present in availableDates can be picked.
        return !containsDate(year, month, day);
    }

    public static DiaryMapCalendarPicker newInstance(ArrayList<Calendar> uniqueCalendarDates, Date date) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEFAULT_DATE, date);
        bundle.putSerializable(AVAILABLE_DATES, uniqueCalendarDates);
        DiaryMapCalendarPicker diaryMapCalendarPicker = new DiaryMapCalendarPicker();
        diaryMapCalendarPicker.setArguments(bundle);
        return diaryMapCalendarPicker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Date date = (Date) getArguments().getSerializable(DEFAULT_DATE);
        // The cast expects the ArrayList of Calendar that newInstance stored under
        // AVAILABLE_DATES.
        availableDates = (ArrayList<Calendar>) getArguments().getSerializable(AVAILABLE_DATES);
        Calendar calendar = DateUtils.toCalendar(date);
        initialize(onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        autoDismiss(true);
        // The OK button's label is changed here, and its click handler is swapped in onCreateView.
        setOkText(R.string.visit_today_button);

        UIUtils.lockScreenOrientation(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // If the library returns no view, the button wiring below is skipped.
        if (root == null) return null;
        ((Button) root.findViewById(R.id.mdtp_ok)).setOnClickListener(okButtonClickListener);
        root.findViewById(R.id.mdtp_cancel).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        UIUtils.unlockOrientation();

        super.onDismiss(dialog);
    }

    public void setOnDiaryMapCalendarDateChangeListener(OnDiaryMapCalendarDateChangeListener onDiaryMapCalendarDateChangeListener) {
        this.onDiaryMapCalendarDateChangeListener = onDiaryMapCalendarDateChangeListener;
    }

}
