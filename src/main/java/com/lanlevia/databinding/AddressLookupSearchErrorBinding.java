/*
 * Abstract binding for the address_lookup_search_error layout. It holds the lookup button, error
 * image and error text views, and bindable view model and listeners fields that a concrete
 * subclass fills through the abstract setters. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout, and the default binding component from
 * DataBindingUtil is used when none is given. bind wraps a view already inflated from the same
 * layout instead of creating a new one.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.forms.ui.IAddressLookupSearchListenersContext;
import com.lanlevia.forms.ui.viewmodels.AddressLookupSearchViewModel;

public abstract class AddressLookupSearchErrorBinding extends ViewDataBinding {
  @NonNull
  public final Button lookupButton;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorText;

  @Bindable
  protected AddressLookupSearchViewModel mViewModel;

  @Bindable
  protected IAddressLookupSearchListenersContext mListeners;

  protected AddressLookupSearchErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button lookupButton, ImageView errorImage, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lookupButton = lookupButton;
    this.errorImage = errorImage;
    this.errorText = errorText;
  }

  /**
   * getViewModel and getListeners only return mViewModel and mListeners, so they reflect a set
   * value only when the subclass's setter writes those fields.
   */
  public abstract void setViewModel(@Nullable AddressLookupSearchViewModel viewModel);

  @Nullable
  public AddressLookupSearchViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setListeners(@Nullable IAddressLookupSearchListenersContext listeners);

  @Nullable
  public IAddressLookupSearchListenersContext getListeners() {
    return mListeners;
  }

  @NonNull
  public static AddressLookupSearchErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddressLookupSearchErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddressLookupSearchErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AddressLookupSearchErrorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.address_lookup_search_error, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AddressLookupSearchErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false the inflated view comes back detached, so the caller
    // must add it to a parent itself.
    return (AddressLookupSearchErrorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.address_lookup_search_error, null, false, component);
  }

  public static AddressLookupSearchErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddressLookupSearchErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from address_lookup_search_error, and the result of ViewDataBinding.bind
    // is cast to this type.
    return (AddressLookupSearchErrorBinding)ViewDataBinding.bind(component, view, R.layout.address_lookup_search_error);
  }
}
