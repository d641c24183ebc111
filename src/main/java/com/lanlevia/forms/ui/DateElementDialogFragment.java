/*
 * Shows a date picker and writes the chosen date back through one of two paths. createInstance
 * packs the start date (a copy, or now when none is given), flags, the element reference, the date
 * type and the cache type into arguments. onCreateDialog reads them into fields before the picker
 * can fire. On a date set, a form caller gets the date sanitised by type and written to the
 * element's answer; any other caller gets a DateTimePickerSelected event.
 */
package com.lanlevia.forms.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.core.ConditionHelper;
import com.lanlevia.forms.core.DateTimeType;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.visits.events.DateTimePickerSelected;

import java.util.Calendar;

public class DateElementDialogFragment extends BaseFormDialogFragment {

	public static final String TAG = UIUtils.generateTag(DateElementDialogFragment.class);

	private Calendar date;
	private boolean fromDate;
    private boolean fromForm;
    private String elementReference;
    private DateTimeType dateTimeType;

    /**
     * Updates the Calendar read from the arguments in place. The year, month and day come from the
     * picker, and the hour and minute stay as they were.
     */
    DatePickerDialog.OnDateSetListener dateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            view.clearFocus();
            // Example: a start of 14:37:22.500 with 2 March picked gives 2 March 14:37:00.000.
            // Calendar and DatePicker both number months from 0.
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, monthOfYear);
            date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // fromDate travels in the event so a listener can tell which of two date fields was
            // picked.
            if(!fromForm)
                getEventAggregator().publish(DateTimePickerSelected.class, new DateTimePickerSelected(date, fromDate, false));
            else {
                // The date is sanitised for the element's DateTimeType before the answer for
                // elementReference is updated.
                ConditionHelper.sanitizeDate(date, dateTimeType);
                updateElementAnswer(elementReference, date);
            }

        }
    };

    /**
     * A non-form picker: no element reference, no date type, and the cache type FORM.
     */
    public static DateElementDialogFragment createInstance(Calendar existingDate , boolean fromDate) {
        return createInstance(existingDate, fromDate, false, null, null, FormResponseCacheType.FORM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fields are rebuilt from the arguments each time the dialog is created, including
		// after recreation.
		date = (Calendar) getArguments().getSerializable(Constants.DATE_ARG_KEY);
		fromDate = getArguments().getBoolean( Constants.IS_FROM_DATE);
        fromForm = getArguments().getBoolean( Constants.IS_FROM_FORM);
        elementReference = getArguments().getString(Constants.ELEMENT_REFERENCE_KEY);
        dateTimeType = (DateTimeType) getArguments().getSerializable(Constants.DATE_TIME_TYPE_KEY);

		
		DatePickerDialog dpd = new DatePickerDialog(getActivity(), dateSet, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// Only the dialog's buttons close it; a tap outside does not.
		dpd.setCanceledOnTouchOutside(false);
		
		boolean isTablet = UIUtils.isTablet(getActivity());
		// The calendar view is shown on tablets only.
		dpd.getDatePicker().setCalendarViewShown(isTablet);

        UIUtils.setDialogBackgroundToTransparent(dpd);

		return dpd;
	}

    public static DateElementDialogFragment createInstance(Calendar existingDate,
                                                           boolean fromDate,
                                                           boolean fromForm,
                                                           String elementReference,
                                                           DateTimeType dateTimeType,
                                                           FormResponseCacheType responseCacheType) {
        Bundle args = new Bundle();
        // A copy is stored so the picker never edits the caller's Calendar; a null date starts at
        // the current time.
        args.putSerializable(Constants.DATE_ARG_KEY, existingDate != null ? (Calendar)existingDate.clone() : Calendar.getInstance());
        args.putBoolean(Constants.IS_FROM_DATE, fromDate);
        args.putBoolean(Constants.IS_FROM_FORM, fromForm);
        args.putString(Constants.ELEMENT_REFERENCE_KEY, elementReference);
        args.putSerializable(Constants.DATE_TIME_TYPE_KEY, dateTimeType);
        args.putSerializable(Constants.FORM_RESPONSE_CACHE_TYPE_KEY, responseCacheType);

        DateElementDialogFragment fragment = new DateElementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

	private static class Constants {
		static final String DATE_ARG_KEY = "DATE";
		static final String IS_FROM_DATE = "IS_FROM_DATE";
		static final String IS_FROM_FORM = "IS_FROM_FORM";
		static final String ELEMENT_REFERENCE_KEY = "ELEMENT_REFERENCE";
        static final String DATE_TIME_TYPE_KEY = "DATE_TIME_TYPE";
        static final String FORM_RESPONSE_CACHE_TYPE_KEY = "FORM_RESPONSE_CACHE_TYPE_KEY";

    }
}
