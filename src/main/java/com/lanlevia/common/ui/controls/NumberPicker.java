package com.lanlevia.common.ui.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.ui.FormThemeHelper;
import com.lanlevia.forms.ui.ThemeDetails;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * Custom control for inline numeric increments
 */
public class NumberPicker extends AppCompatButton implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Object that will receive notifications of change
     */
    private OnValueChangedListener valueListener;

    /**
     * Maximum selectable value
     */
    private double maxValue;

    /**
     * Current number selected in the picker
     */
    private double value;

    /**
     * Delay between repeated increments while the button is held
     */
    private int repeatDelay;

    /**
     * Label put over the button to show current value
     */
    private final TextView valueLabel;

    // Need handler for callbacks to the UI thread
    private final Handler handler;

    private final int initialDelay;
    private long pressStartTime;
    /**
     * Used to repeat the value increase when button is held
     */
    private final Runnable repeatRunnable;

    /**
     * Used to hide the current value textview when picker is released
     */
    private final Runnable hideRunnable;

    /**
     * Allows custom rendering of text
     */
    private static DecimalFormat decimalFormat = new DecimalFormat(SettingsHolder.getSettings().getString(R.string.decimal_format));

    public NumberPicker(final Context context) {
        this(context, null);
    }

    public NumberPicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleAttr is accepted for layout inflation but only context and attrs reach the
     * superclass.
     */
    public NumberPicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs);

        maxValue = Double.MAX_VALUE;
        value = 0;
        // Both start at 300 ms. stopRepeating and onLongClick reset repeatDelay to initialDelay so
        // each hold starts at the base speed.
        repeatDelay = initialDelay = 300;

        // Repeats the increment while the button is held
        repeatRunnable = new Runnable() {
            public void run() {
                int increment = 1;
                int delay = repeatDelay;

                // After a certain point, start incrementing by bigger numbers for faster selection
                long heldInterval = new Date().getTime() - pressStartTime;
                if (heldInterval > 1000L && heldInterval < 3000L) {
                    increment = 10;
                    delay = repeatDelay / 2;
                } else if (heldInterval > 3000L) {
                    increment = 100;
                    delay = repeatDelay / 3;
                }

                double newVal = value + increment;

                // Increments are clamped to maxValue. Reposting stops once the maximum is reached,
                // so the loop ends by itself even without a release.
                applyValue(newVal > maxValue ? maxValue : newVal);
                if (value < maxValue)
                    handler.postDelayed(this, delay);
            }
        };

        hideRunnable = new Runnable() {
            public void run() {
                valueLabel.setVisibility(GONE);
            }
        };

        handler = new Handler();
        valueLabel = new TextView(context);
        valueLabel.setVisibility(GONE);
        int padding = getDimensionPx(R.dimen.cat_qty_padding);
        valueLabel.setPadding(padding, padding, padding, padding);
        valueLabel.setBackgroundResource(R.drawable.catalogue_qty_selector);
        valueLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPx(R.dimen.cat_qty_label_text_size));

        setOnClickListener(this);
        setOnLongClickListener(this);
        setText("0");
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPx(R.dimen.cat_qty_button_text_size));
        int dim = getDimensionPx(R.dimen.cat_qty_button_size);
        setWidth(dim);
        setHeight(dim);

        applyValue(value);
    }

    private void stopRepeating() {
        handler.removeCallbacks(repeatRunnable);
        repeatDelay = initialDelay;
        scheduleHide();
    }

    /**
     * Change set value and update UI
     */
    private void applyValue(Double newValue) {
        // An unchanged value returns early, so the listener is never notified for a no-op. This
        // includes clamped increments already at maxValue.
        if (value == newValue)
            return;

        value = newValue;
        String text = decimalFormat.format(value);
        setText(text);
        valueLabel.setText(text);
        if (valueListener != null)
            valueListener.changed(value);
    }

    /**
     * When button starts to be clicked, need to show update label
     */
    private void showLabel() {
        ViewGroup parent = (ViewGroup) getParent();
        // The label is added to the button's own parent, next to the button. It is added only once
        // per parent. Its RelativeLayout params position it left of this view's id.
        if (valueLabel.getParent() != parent) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.LEFT_OF, getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = UIUtils.dpToPx(getContext(), 20);

            parent.addView(valueLabel, params);
        }

        // Cancels a hide still pending from an earlier press, so a quick second press keeps the
        // label visible.
        handler.removeCallbacks(hideRunnable);
        valueLabel.setVisibility(VISIBLE);
    }

    /**
     * Want to give a bit of time for the user to see what new value was selected
     */
    private void scheduleHide() {
        handler.postDelayed(hideRunnable, 200);
    }

    /**
     * @param resId Resource id of the dimension to fetch
     * @return Dimension in integer pixels
     */
    private int getDimensionPx(int resId) {
        return (int) getResources().getDimension(resId);
    }

    public void applyTheme(ThemeDetails details) {
        FormThemeHelper.setNumberPickerLabelColors(details, valueLabel);
    }

    /**
     * The largest value the picker can be set to
     */
    public void setMaxValue(double max) {
        maxValue = max;
        // Zero means no limit.
        if (maxValue == 0)
            maxValue = Double.MAX_VALUE;
    }

    /**
     * Set callback to notify when user changes value
     */
    public void setValueChangedListener(OnValueChangedListener valueChangedListener) {
        valueListener = valueChangedListener;
    }

    @Override
    public void onClick(final View v) {
        double newVal = value + 1;
        // Each tap adds 1 and clamps it the same way as the repeat loop. The label flashes briefly
        // to show the new value.
        applyValue(newVal > maxValue ? maxValue : newVal);
        showLabel();
        scheduleHide();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // These are the DPAD centre and Enter key codes. Releasing either ends a key-driven long
        // press, like a touch release does.
        if (keyCode == 23 || keyCode == 66) {
            stopRepeating();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onLongClick(final View v) {
        // Returning true consumes the long press, so onClick does not add an extra 1 on release.
        // The runnable is posted at once, so the first +1 is immediate.
        pressStartTime = new Date().getTime();
        repeatDelay = initialDelay;

        handler.post(repeatRunnable);
        showLabel();

        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Stops the repeat on release or cancel. The event still goes to super so click and
        // long-click detection keep working.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            stopRepeating();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Programmatically set the numeric value
     */
    public void setValue(double newValue) {
        // Only increments clamp to maxValue. A value set here goes through unchanged, and the
        // listener is notified if it differs.
        applyValue(newValue);
    }

    /**
     * Need this class to intercept the same call used internally
     */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // The constructor registers this object for clicks. Any other listener throws, so callers
        // must use setValueChangedListener.
        if (l != this)
            throw new RuntimeException("Click listener reserved for internal use, use value changed listener");

        super.setOnClickListener(l);
    }

    /**
     * Need this class to intercept the same call used internally
     */
    @Override
    public void setOnLongClickListener(final View.OnLongClickListener l) {
        if (l != this)
            throw new RuntimeException("Long click listener reserved for internal use, use value changed listener");

        super.setOnLongClickListener(l);
    }


    /**
     * Callback interface used to notify users when value changes
     */
    public interface OnValueChangedListener {
        void changed(double newValue);
    }
}
