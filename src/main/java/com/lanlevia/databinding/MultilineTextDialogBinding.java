/*
 * Declares the binding for form_multiline_text_dialog. It exposes an EditText, a floating action
 * button, a ScrollView and a divider, plus two bindable values: the dialog fragment and a
 * MultilineTextViewModel. Every static inflate and bind overload routes to ViewDataBinding with
 * that layout id and casts the result to this type. Both values are set through abstract setters,
 * and the getters return the protected fields, which are null until assigned.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlevia.R;
import com.lanlevia.forms.ui.MultilineTextDialogFragment;
import com.lanlevia.forms.ui.viewmodels.MultilineTextViewModel;

public abstract class MultilineTextDialogBinding extends ViewDataBinding {
    @NonNull
    public final EditText editText;
    @NonNull
    public final FloatingActionButton actionButton;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final View divider;
    /**
     * Holds a reference to the dialog fragment for as long as the binding keeps it; null until a
     * setter implementation assigns it.
     */
    @Bindable
    protected MultilineTextDialogFragment dialogFragment;
    @Bindable
    protected MultilineTextViewModel viewModel;

    /**
     * Views arrive in the order editText, actionButton, scrollView, divider; _localFieldCount
     * sizes the base class's table of observed fields.
     */
    protected MultilineTextDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         EditText editText, FloatingActionButton actionButton,
                                         ScrollView scrollView, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.actionButton = actionButton;
        this.scrollView = scrollView;
        this.divider = divider;
    }

    /**
     * Passes the default DataBindingComponent. When attachToRoot is false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static MultilineTextDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MultilineTextDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on the layout id mapping to a subclass of this type; otherwise it throws
        // ClassCastException.
        return (MultilineTextDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.form_multiline_text_dialog, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the dialog content gets no parent layout parameters.
     */
    @NonNull
    public static MultilineTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MultilineTextDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (MultilineTextDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.form_multiline_text_dialog, null, false, component);
    }

    /**
     * Wraps an already inflated dialog view instead of inflating a new one.
     */
    public static MultilineTextDialogBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MultilineTextDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (MultilineTextDialogBinding) ViewDataBinding.bind(component, view, R.layout.form_multiline_text_dialog);
    }

    @Nullable
    public MultilineTextDialogFragment getDialogFragment() {
        return dialogFragment;
    }

    public abstract void setDialogFragment(@Nullable MultilineTextDialogFragment dialogFragment);

    @Nullable
    public MultilineTextViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Abstract, so whether the model is stored and the views refresh depends on the implementing
     * subclass; getViewModel only reads the field.
     */
    public abstract void setViewModel(@Nullable MultilineTextViewModel viewModel);
}
