/*
 * Holds typed references to the views of the manual address edit layout, plus two bindable
 * variables that the layout reads: a view model and a fragment. Instances come only from the
 * static factories. bind attaches to a view that is already inflated, while inflate and
 * inflateInto build a new view tree. Every path ends in the library's bind or inflateInternal with
 * the address_lookup_manual_edit_fragment layout, and the result is cast to this type. The setters
 * are abstract, so a concrete class decides how a new variable reaches the views.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlevia.R;
import com.lanlevia.forms.ui.AddressLookupManualEditFragment;
import com.lanlevia.forms.ui.viewmodels.AddressLookupManualEditViewModel;

public abstract class AddressLookupManualEditBinding extends ViewDataBinding {

    /**
     * Returned as is by getViewModel and null until assigned; the assignment is left to the
     * abstract setViewModel's implementation.
     */
    @androidx.databinding.Bindable
    protected AddressLookupManualEditViewModel viewModel;

    @androidx.databinding.Bindable
    protected AddressLookupManualEditFragment fragment;

    @NonNull
    public final EditText cityInput;

    @NonNull
    public final EditText countryInput;

    @NonNull
    public final EditText countyInput;

    @NonNull
    public final ScrollView formScrollView;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final EditText line1Input;

    @NonNull
    public final EditText line2Input;

    @NonNull
    public final FloatingActionButton saveButton;

    @NonNull
    public final EditText notesInput;

    @NonNull
    public final EditText postcodeInput;

    @NonNull
    public final TextInputLayout postcodeLayout;

    @NonNull
    public final EditText referenceInput;

    @NonNull
    public final View toolbar;

    /**
     * The views arrive in a different order from the field declarations: saveButton comes between
     * notesInput and postcodeInput, and formScrollView and logoImage come after referenceInput. A
     * caller must therefore follow this parameter list, not the field list. _localFieldCount goes
     * to the base class as the number of observable slots.
     */
    protected AddressLookupManualEditBinding(final Object _bindingComponent, final View _root,
                                             final int _localFieldCount, final EditText cityInput, final EditText countryInput,
                                             final EditText countyInput, final EditText line1Input, final EditText line2Input,
                                             final EditText notesInput, final FloatingActionButton saveButton, final EditText postcodeInput,
                                             final TextInputLayout postcodeLayout, final EditText referenceInput,
                                             final ScrollView formScrollView, final ImageView logoImage, final View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cityInput = cityInput;
        this.countryInput = countryInput;
        this.countyInput = countyInput;
        this.line1Input = line1Input;
        this.line2Input = line2Input;
        this.saveButton = saveButton;
        this.notesInput = notesInput;
        this.postcodeInput = postcodeInput;
        this.postcodeLayout = postcodeLayout;
        this.referenceInput = referenceInput;
        this.formScrollView = formScrollView;
        this.logoImage = logoImage;
        this.toolbar = toolbar;
    }

    /**
     * Uses the default binding component. The cast in bindTo throws ClassCastException if the
     * library returns a binding of another type for this view.
     */
    public static AddressLookupManualEditBinding bind(@NonNull final View view) {
        return bindTo(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AddressLookupManualEditBinding bindTo(@NonNull final View view,
                                                        @Nullable final Object bindingComponent) {
        return (AddressLookupManualEditBinding) bind(bindingComponent, view, R.layout.address_lookup_manual_edit_fragment);
    }

    /**
     * Passes a null parent and attachToRoot false, so the returned root has no parent and the
     * caller must add it to a hierarchy itself.
     */
    @NonNull
    public static AddressLookupManualEditBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateWithTag(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToRoot is true the inflated tree is added under root; otherwise root, if given,
     * only supplies layout parameters for the new root view.
     */
    @NonNull
    public static AddressLookupManualEditBinding inflateInto(@NonNull final LayoutInflater inflater,
                                                             @Nullable final ViewGroup root,
                                                             final boolean attachToRoot) {
        return inflateIntoWithTag(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AddressLookupManualEditBinding inflateIntoWithTag(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
            final boolean attachToRoot, @Nullable final Object bindingComponent) {
        return (AddressLookupManualEditBinding) inflateInternal(inflater, R.layout.address_lookup_manual_edit_fragment, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static AddressLookupManualEditBinding inflateWithTag(@NonNull final LayoutInflater inflater,
                                                                @Nullable final Object bindingComponent) {
        return (AddressLookupManualEditBinding) inflateInternal(inflater, R.layout.address_lookup_manual_edit_fragment, null, false, bindingComponent);
    }

    @Nullable
    public AddressLookupManualEditFragment getFragment() {
        return fragment;
    }

    @Nullable
    public AddressLookupManualEditViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Abstract: whether a new fragment is stored and whether it triggers a rebind is decided by
     * the concrete class.
     */
    public abstract void setFragment(@Nullable AddressLookupManualEditFragment fragment);

    public abstract void setViewModel(@Nullable AddressLookupManualEditViewModel viewModel);

}
