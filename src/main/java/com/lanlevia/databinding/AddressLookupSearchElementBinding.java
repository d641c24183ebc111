/*
 * Declares the typed binding for the address_lookup_search_element layout. It keeps two bindable
 * values, a listeners context and an address option, plus final references to the address text,
 * the status text and the status view. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id and casts the result
 * to this type. When the caller gives no component, the default binding component is used. A
 * concrete subclass sets the values; the getters here only read the protected fields it writes.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.AddressOption;
import com.lanlevia.forms.ui.IAddressLookupSearchListenersContext;

public abstract class AddressLookupSearchElementBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Only a subclass setter writes this, so it stays null until set; getListeners returns it as
     * stored.
     */
    @androidx.databinding.Bindable
    protected IAddressLookupSearchListenersContext mListeners;
    @androidx.databinding.Bindable
    protected AddressOption mAddress;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView addressText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView statusText;
    @NonNull
    public final View statusView;

    /**
     * The subclass passes in the views it found in the inflated layout; they are final, so one
     * binding keeps the same views for its lifetime.
     */
    protected AddressLookupSearchElementBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView addressText
        , androidx.appcompat.widget.AppCompatTextView statusText
        , View statusView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressText = addressText;
        this.statusText = statusText;
        this.statusView = statusView;
    }

    /**
     * Abstract so the concrete binding can store the value and schedule a rebind; the getter below
     * does neither.
     */
    public abstract void setListeners(@Nullable IAddressLookupSearchListenersContext Listeners);
    @Nullable
    public IAddressLookupSearchListenersContext getListeners() {
        return mListeners;
    }
    public abstract void setAddress(@Nullable AddressOption Address);
    @Nullable
    public AddressOption getAddress() {
        return mAddress;
    }

    @NonNull
    public static AddressLookupSearchElementBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned root view is not attached to any ViewGroup.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AddressLookupSearchElementBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AddressLookupSearchElementBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        
        // Passes this layout's id so inflateInternal builds the matching binding; component may be
        // null.
        return (AddressLookupSearchElementBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.address_lookup_search_element, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static AddressLookupSearchElementBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (AddressLookupSearchElementBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.address_lookup_search_element, null, false, component);
    }

    /**
     * Wraps a view that already exists instead of inflating a new one.
     */
    public static AddressLookupSearchElementBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AddressLookupSearchElementBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The view is expected to come from address_lookup_search_element, since the layout id is
        // given alongside it.
        return (AddressLookupSearchElementBinding)ViewDataBinding.bind(component, view, R.layout.address_lookup_search_element);
    }
}
