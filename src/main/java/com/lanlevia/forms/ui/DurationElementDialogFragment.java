package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.databinding.FormDurationElementDialogBinding;
import com.lanlevia.forms.core.DurationSaveMode;

import java.util.HashSet;

/**
 * Dialog fragment displayed when the user selects a {@link com.lanlevia.forms.core.DurationElement};
 * allows the user to enter a duration for the selected element
 */
public class DurationElementDialogFragment extends BaseFormDialogFragment
{
    public static final String TAG = UIUtils.generateTag(DurationElementDialogFragment.class);

    /**
     * Starts as the options from the arguments and, after the pickers are set up, holds only the
     * parts that got a picker.
     */
    private HashSet<DurationPart> displayOptions;
    private String elementReference;
    /**
     * The slots are named days, hours and minutes in the layout but hold whichever parts come
     * first, second and third.
     */
    private FormDurationElementDialogBinding binding;
    private DurationSaveMode durationSaveMode;

    /**
     * Label resource for a picker slot; SECONDS and any part not listed share the default case.
     */
    private int getDescriptionForPicker(DurationPart part)
    {
        switch (part)
        {
            case YEARS:
                return R.string.years_word;
            case WEEKS:
                return R.string.weeks_word;
            case DAYS:
                return R.string.days_word;
            case HOURS:
                return R.string.hours_word;
            case MINUTES:
                return R.string.minutes_word;
            case SECONDS:
            default:
                return R.string.seconds_word;
        }
    }

    private Duration getDuration()
    {
        // Always passes all three slots; hidden ones have no tag and end the read.
        return this.getValueFromPicker(this.binding.daysPicker, this.binding.hoursPicker, this.binding.minutesPicker);
    }

    public static DurationElementDialogFragment getInstance(Bundle extras)
    {
        DurationElementDialogFragment dialog = new DurationElementDialogFragment();
        dialog.setArguments(extras);
        return dialog;
    }

    /**
     * The bound depends on the next larger part that is shown, because that part absorbs any
     * overflow. Hours go to 23 under days, to 167 (7*24-1) under weeks only, and otherwise to 8759
     * (365*24-1). Seconds with nothing above reach 31535999 (365*86400-1). Milliseconds go to 999,
     * as no larger part is folded into them. YEARS is always first in order, so it takes the
     * unbounded picker and never reaches this method.
     */
    private int getMaxForPicker(DurationPart part)
    {
        switch (part)
        {
            // WEEKS reaches this method only when YEARS is shown, since otherwise it fills the
            // first, unbounded slot.
            case WEEKS:
                return 51;
            case DAYS:
                // DAYS reaches here only below YEARS or WEEKS: 6 under weeks, 364 under years
                // alone.
                return this.displayOptions.contains(DurationPart.WEEKS) ? 6 : 364;
            case HOURS:
                return this.displayOptions.contains(DurationPart.DAYS) ? 23 : (this.displayOptions.contains(DurationPart.WEEKS) ? 167
                        : 8759);
            case MINUTES:
                // Minutes: 59 under hours, else 1439 (24*60-1) under days, 10079 (7*1440-1) under
                // weeks, 525599 (365*1440-1) under years only.
                return !this.displayOptions.contains(DurationPart.HOURS) ? (this.displayOptions.contains(DurationPart.DAYS) ? 1439
                        : (this.displayOptions.contains(DurationPart.WEEKS) ? 10079 : 525599)) : 59;
            case SECONDS:
                // Seconds follow the same pattern: 59 under minutes, 3599 under hours, 86399 under
                // days, 604799 under weeks.
                return !this.displayOptions.contains(DurationPart.MINUTES) ? (this.displayOptions.contains(DurationPart.HOURS) ? 3599
                        : (this.displayOptions.contains(DurationPart.DAYS) ? 86399
                                : (this.displayOptions.contains(DurationPart.WEEKS) ? 604799 : 31535999))) : 59;
            case MILLISECONDS:
                return 999;
            default:
                return 0;
        }
    }

    private Duration getValueFromPicker(NumberPicker ... pickers)
    {
        // Parts that got no picker stay 0, so OK saves only what the pickers show.
        int years = 0;
        int weeks = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int milliseconds = 0;

        for (NumberPicker picker : pickers)
        {
            // Slots are filled in order, so the first untagged picker means no later one is tagged
            // either.
            if (picker.getTag() == null)
            {
                break;
            }

            switch ((DurationPart) picker.getTag())
            {
                case WEEKS:
                {
                    weeks = picker.getValue();
                    break;
                }
                case DAYS:
                    days = picker.getValue();
                    break;
                case HOURS:
                    hours = picker.getValue();
                    break;
                case MINUTES:
                    minutes = picker.getValue();
                    break;
                case SECONDS:
                    seconds = picker.getValue();
                    break;
                case MILLISECONDS:
                    milliseconds = picker.getValue();
                    break;
                case YEARS:
                    years = picker.getValue();
                    break;
            }
        }

        return new Duration(years, weeks, days, hours, minutes, seconds, milliseconds, this.durationSaveMode);
    }

    private void populatePicker(Duration duration, final NumberPicker picker)
    {
        // Hidden slots are never tagged and keep their layout default.
        if (picker.getTag() == null)
        {
            return;
        }

        switch ((DurationPart) picker.getTag())
        {
            case WEEKS:
                picker.setValue(duration.getWeeks());
                break;
            case DAYS:
                picker.setValue(duration.getDays());
                break;
            case HOURS:
                picker.setValue(duration.getHours());
                break;
            case MINUTES:
                picker.setValue(duration.getMinutes());
                break;
            case SECONDS:
                picker.setValue(duration.getSeconds());
                break;
            case MILLISECONDS:
                picker.setValue(duration.getMilliseconds());
                break;
            case YEARS:
                picker.setValue(duration.getYears());
                break;
        }
    }

    private void setUpNumberPicker(NumberPicker picker, DurationPart part, Duration duration, int maxValue)
    {
        UIUtils.setNumberPickerDividerColor(picker);
        picker.setTag(part);
        // The range is set before populatePicker so the value is placed within it.
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        // Integer.MAX_VALUE marks the first, unbounded slot; wrapping is turned off there so
        // scrolling below zero does not jump to the top.
        picker.setWrapSelectorWheel(maxValue != Integer.MAX_VALUE);

        this.populatePicker(duration, picker);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstance)
    {
        this.displayOptions = (HashSet<DurationPart>) this.getArguments().getSerializable("DURATION_DISPLAY_OPTIONS");
        this.elementReference = this.getArguments().getString("ELEMENT_REFERENCE");
        this.durationSaveMode = (DurationSaveMode) this.getArguments().getSerializable("DURATION_SAVE_MODE");
        // Saved state takes precedence over the arguments; a NaN argument value starts the pickers
        // at 0.
        final double duration = savedInstance == null ? (Double.isNaN(this.getArguments().getDouble("VALUE")) ? 0 : this.getArguments().getDouble("VALUE"))
                : savedInstance.getDouble("VALUE");

        // Inflated without a parent because the dialog attaches the view.
        this.binding = (FormDurationElementDialogBinding) DataBindingUtil.inflate(LayoutInflater.from(this.getContext()),
                R.layout.form_duration_element_dialog, null, false);

        // Built with the full display options so hidden larger parts are folded into the shown
        // ones before the pickers read them.
        Duration value = new Duration(duration, this.displayOptions, this.durationSaveMode);

        int usedCount = 0;

        HashSet<DurationPart> finalOptions = new HashSet<>();

        // at most three pickers are shown, the first one without an upper limit
        for (DurationPart part : DurationPart.values())
        {
            // values() runs largest to smallest, so the largest shown part gets the first slot and
            // the others get bounds from getMaxForPicker, which still sees the full options here.
            if (this.displayOptions.contains(part))
            {
                finalOptions.add(part);

                if (usedCount == 0)
                {
                    this.binding.daysLabel.setText(this.getDescriptionForPicker(part));
                    this.setUpNumberPicker(this.binding.daysPicker, part, value, Integer.MAX_VALUE);
                }
                else if (usedCount == 1)
                {
                    this.binding.hoursLabel.setText(this.getDescriptionForPicker(part));
                    this.setUpNumberPicker(this.binding.hoursPicker, part, value, this.getMaxForPicker(part));
                }
                else
                {
                    this.binding.minutesLabel.setText(this.getDescriptionForPicker(part));
                    this.setUpNumberPicker(this.binding.minutesPicker, part, value, this.getMaxForPicker(part));
                }

                usedCount++;

                if (usedCount == 3)
                {
                    break;
                }
            }
        }

        // The first slot always stays visible; with no display options it is never tagged and OK
        // saves 0.
        if (usedCount < 3)
        {
            this.binding.minutesContainer.setVisibility(View.GONE);

            if (usedCount < 2)
            {
                this.binding.hoursContainer.setVisibility(View.GONE);
            }
        }

        this.binding.getRoot().invalidate();

        this.displayOptions = finalOptions;

        AlertDialogBuilder builder = new AlertDialogBuilder(this.getActivity());
        builder.setTitle(R.string.form_numeric_element_dialog_title);
        builder.setView(this.binding.getRoot());
        builder.setNegativeButton(R.string.cancel, null);
        // Null listeners here; the real handlers are attached in onShow below.
        builder.setPositiveButton(R.string.ok, null);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        //overriding onShow() forces the dialog to stay on the screen, even if a button is clicked
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Stores the value as its decimal string, in days or minutes according to
                        // the save mode.
                        DurationElementDialogFragment.this.updateElementAnswer(DurationElementDialogFragment.this.elementReference,
                                String.valueOf(DurationElementDialogFragment.this.getDuration().toDouble()));

                        // An explicit dismiss is needed because the replaced listener skips the
                        // dialog's own dismissal.
                        DurationElementDialogFragment.this.dismiss();
                    }
                });
                (dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        DurationElementDialogFragment.this.dismiss();
                    }
                });
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Read back in onCreateDialog in place of the argument value, so picker edits survive
        // recreation.
        outState.putDouble("VALUE", this.getDuration().toDouble());
        super.onSaveInstanceState(outState);
    }
}
