/*
 * Holds the views of the duration picker dialog layout, with a container, a label and a
 * NumberPicker for each of days, hours and minutes. It also provides the static factories that
 * create a binding for that layout. No bindable variables are declared, so a binding from here
 * only exposes views. Both non-deprecated inflate overloads pass DataBindingUtil's default
 * component to the deprecated ones, which call ViewDataBinding.inflateInternal with
 * R.layout.form_duration_element_dialog. bind goes through ViewDataBinding.bind with the same
 * layout and casts the result.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.AutoResizeTextView;

public abstract class FormDurationElementDialogBinding extends ViewDataBinding {
    /**
     * Every view field is final and set once in the constructor, so these references stay fixed
     * for the binding's lifetime.
     */
    @NonNull
    public final LinearLayout daysContainer;

    @NonNull
    public final LinearLayout hoursContainer;

    @NonNull
    public final LinearLayout minutesContainer;

    @NonNull
    public final AutoResizeTextView daysLabel;

    @NonNull
    public final AutoResizeTextView hoursLabel;

    @NonNull
    public final AutoResizeTextView minutesLabel;

    @NonNull
    public final NumberPicker daysPicker;

    @NonNull
    public final NumberPicker hoursPicker;

    @NonNull
    public final NumberPicker minutesPicker;

    protected FormDurationElementDialogBinding(Object bindingComponent, View rootElement,
            int localFieldCount, LinearLayout daysContainer, LinearLayout hoursContainer,
            LinearLayout minutesContainer, AutoResizeTextView daysLabel,
            AutoResizeTextView hoursLabel, AutoResizeTextView minutesLabel,
            NumberPicker daysPicker, NumberPicker hoursPicker, NumberPicker minutesPicker) {
        // localFieldCount is the number of observable fields the concrete subclass will watch; it
        // is passed to the base class unchanged.
        super(bindingComponent, rootElement, localFieldCount);
        this.daysContainer = daysContainer;
        this.hoursContainer = hoursContainer;
        this.minutesContainer = minutesContainer;
        this.daysLabel = daysLabel;
        this.hoursLabel = hoursLabel;
        this.minutesLabel = minutesLabel;
        this.daysPicker = daysPicker;
        this.hoursPicker = hoursPicker;
        this.minutesPicker = minutesPicker;
    }

    @NonNull
    public static FormDurationElementDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FormDurationElementDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With a root and attachToRoot false, the inflater can use the parent for the root's
        // layout parameters without adding the view to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FormDurationElementDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.form_duration_element_dialog, root,
                attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FormDurationElementDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.form_duration_element_dialog, null, false,
                component);
    }

    public static FormDurationElementDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FormDurationElementDialogBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast requires that the binding found for this view is of this type.
        return (FormDurationElementDialogBinding) ViewDataBinding.bind(component, view,
                R.layout.form_duration_element_dialog);
    }
}
