package com.lanlevia.common.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlevia.R;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;

import java.util.Date;

/**
 * Binding adapters that the data-binding classes call for the app's own attributes.
 */
public class BindingUtils {

    private static final float FADED_ALPHA = 0.4f;

    private BindingUtils() {
    }

    /** Shown when true, gone when false. */
    public static void setVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hidden but keeping its space when true. */
    public static void setInvisibility(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Clickable through the listener only while enabled. */
    public static void setOnClickListener(View view, View.OnClickListener listener, boolean enabled) {
        view.setOnClickListener(enabled ? listener : null);
        view.setClickable(enabled);
    }

    /** Shows the message under the field, or clears it when there is none. */
    public static void setErrorMessage(TextInputLayout layout, String errorMessage) {
        layout.setError(errorMessage);
        layout.setErrorEnabled(errorMessage != null && !errorMessage.isEmpty());
    }

    /** The drawable resource as background, or none for a null id. */
    public static void setBackgroundDrawable(View view, Integer drawableResId) {
        if (drawableResId == null || drawableResId == 0) {
            view.setBackground(null);
        } else {
            view.setBackgroundResource(drawableResId);
        }
    }

    public static void setBackgroundColor(CardView view, int color) {
        view.setCardBackgroundColor(color);
    }

    public static void setBold(TextView view, boolean bold) {
        view.setTypeface(Typeface.create(view.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    /** Tints the compound drawables with the colour. */
    public static void setDrawableTint(TextView view, int color) {
        for (Drawable drawable : view.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.mutate().setTintList(ColorStateList.valueOf(color));
            }
        }
    }

    /** Puts the cursor after the text. */
    public static void setEditTextCursorEndPosition(EditText view, String text) {
        view.setSelection(view.getText().length());
    }

    public static void setFadeImage(ImageView view, boolean fade) {
        view.setAlpha(fade ? FADED_ALPHA : 1f);
    }

    public static void setImageBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public static void setTextColorFromResource(TextView view, int colorResId) {
        if (colorResId != 0) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
        }
    }

    /** The date in the device's short date format, or nothing. */
    public static void setShortDate(TextView view, Date date) {
        view.setText(date == null ? null : android.text.format.DateFormat.getDateFormat(view.getContext()).format(date));
    }

    /** The date and time in the device's formats, or nothing. */
    public static void setVisitDateTime(TextView view, Date date) {
        view.setText(date == null ? null : android.text.format.DateFormat.getDateFormat(view.getContext()).format(date)
                + " " + android.text.format.DateFormat.getTimeFormat(view.getContext()).format(date));
    }

    /** Colours the view by the visit's status. */
    public static void setStatusColor(View view, Visit visit) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), statusColor(visit)));
    }

    /** Shows a circle in the colour of the visit's status. */
    public static void setStatusColorCircle(ImageView view, Visit visit) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(view.getContext(), statusColor(visit)));
        view.setImageDrawable(circle);
    }

    private static int statusColor(Visit visit) {
        Status status = visit == null ? null : visit.getStatus();
        if (status == null || status.isNotStarted()) {
            return R.color.taskOuterCircleGrey;
        }
        if (status.isComplete()) {
            return R.color.taskCompleteGreen;
        }
        if (status.isCancelled() || status.isHeld()) {
            return R.color.notCompletedActionGrey;
        }
        return R.color.colorPrimary;
    }
}
