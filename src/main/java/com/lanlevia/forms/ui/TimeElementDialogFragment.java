/*
 * Shows a time picker and applies the chosen hour and minute to a stored Calendar. The static
 * factories pack the starting date and mode flags into arguments, and onCreateDialog unpacks them
 * into fields before building the picker. In form mode the result is sanitised for the element's
 * date-time type and written to that element's answer. Otherwise it is published as a
 * DateTimePickerSelected event together with the fromDate flag.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.core.ConditionHelper;
import com.lanlevia.forms.core.DateTimeType;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.visits.events.DateTimePickerSelected;

import java.util.Calendar;

public class TimeElementDialogFragment extends BaseFormDialogFragment {

    public final static String TAG = UIUtils.generateTag(TimeElementDialogFragment.class);

    private Calendar date;
    private boolean fromDate;
    private boolean fromForm;
    private String elementReference;
    private DateTimeType dateTimeType;

    /**
     * Keeps the calendar's day and replaces its time. Example: a stored 14:37:52.500 becomes
     * 09:05:00.000 on the same day when 9:05 is picked.
     */
    TimePickerDialog.OnTimeSetListener timeSet = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Seconds and milliseconds are zeroed because the picker sets only hour and minute.
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            date.set(Calendar.HOUR_OF_DAY, hour);
            date.set(Calendar.MINUTE, minute);
            if (!fromForm) {
                getEventAggregator().publish(DateTimePickerSelected.class, new DateTimePickerSelected(date, fromDate, true));
            } else {
                // Sanitises for the element's display type before the answer is written, only on
                // the form path.
                ConditionHelper.sanitizeDate(date, dateTimeType);
                updateElementAnswer(elementReference, date);
            }
        }
    };

    /**
     * Non-form overload: no element reference or type, and the FORM cache type.
     */
    public static TimeElementDialogFragment createInstance(Calendar date, boolean fromDate) {
        return createInstance(date, fromDate, false, null, null, FormResponseCacheType.FORM);
    }

    public static TimeElementDialogFragment createInstance(
            Calendar date,
            boolean fromDate,
            boolean fromForm,
            String elementReference,
            DateTimeType dateTimeType,
            FormResponseCacheType formResponseCacheType) {
        Bundle args = new Bundle();
        // Clones the caller's calendar so that the picker's later changes do not alter it; a null
        // date starts from the current time.
        args.putSerializable("DATE", date != null ? (Calendar) date.clone() : Calendar.getInstance());
        args.putBoolean("IS_FROM_DATE", fromDate);
        args.putBoolean("IS_FROM_FORM", fromForm);
        args.putString("ELEMENT_REFERENCE", elementReference);
        args.putSerializable("DATE_TIME_TYPE", dateTimeType);
        args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", formResponseCacheType);
        TimeElementDialogFragment instance = new TimeElementDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are read here rather than in the factory, so fields are set again whenever
        // the dialog is recreated from its saved arguments.
        this.date = (Calendar) this.getArguments().getSerializable("DATE");
        this.fromDate = getArguments().getBoolean("IS_FROM_DATE");
        this.fromForm = getArguments().getBoolean("IS_FROM_FORM");
        this.elementReference = getArguments().getString("ELEMENT_REFERENCE");
        this.dateTimeType = (DateTimeType) getArguments().getSerializable("DATE_TIME_TYPE");
        // The picker opens on the stored hour and minute and uses a 24-hour clock only when
        // UIUtils.is24HrFormat says so.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), timeSet, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
                UIUtils.is24HrFormat(getActivity()));
        // Touching outside does not dismiss the dialog, so the user must choose a time or cancel.
        dialog.setCanceledOnTouchOutside(false);
        UIUtils.setDialogBackgroundToTransparent(dialog);
        return dialog;
    }
}
