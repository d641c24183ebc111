/*
 * Holds typed references to the views of the address_lookup_search_fragment layout, plus two
 * bindable variables: a search view model and a listeners context. An instance comes from inflate,
 * which inflates that layout and builds the binding in one step, or from bind, which wraps a view
 * already inflated from it. The view fields are assigned once in the constructor and are final.
 * The two variables change only through the abstract setters, and the getters return the protected
 * fields as they are. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.forms.ui.IAddressLookupSearchListenersContext;
import com.lanlevia.forms.ui.viewmodels.AddressLookupSearchViewModel;

public abstract class AddressLookupSearchFragmentBinding extends ViewDataBinding {
  /**
   * Typed as AddressLookupSearchErrorBinding rather than as a View, unlike the other four fields.
   */
  @NonNull
  public final AddressLookupSearchErrorBinding includedLayout;

  @NonNull
  public final LanleViaProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final View placeholderView;

  @Bindable
  protected AddressLookupSearchViewModel viewModel;

  @Bindable
  protected IAddressLookupSearchListenersContext listenersContext;

  /**
   * Only a subclass can call this. _localFieldCount is handed to ViewDataBinding as the number of
   * observable slots the subclass will track.
   */
  protected AddressLookupSearchFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AddressLookupSearchErrorBinding includedLayout, LanleViaProgressBar progressBar,
      RecyclerView recyclerView, SearchView searchView, View placeholderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includedLayout = includedLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.placeholderView = placeholderView;
  }

  public abstract void setViewModel(@Nullable AddressLookupSearchViewModel viewModel);

  @Nullable
  public AddressLookupSearchViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setListenersContext(@Nullable
      IAddressLookupSearchListenersContext listenersContext);

  @Nullable
  public IAddressLookupSearchListenersContext getListenersContext() {
    return listenersContext;
  }

  @NonNull
  public static AddressLookupSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddressLookupSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params for the inflated view; the view is also added to root only when
   * attachToRoot is true.
   */
  @Deprecated
  @NonNull
  public static AddressLookupSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<AddressLookupSearchFragmentBinding>inflateInternal(inflater, R.layout.address_lookup_search_fragment, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static AddressLookupSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<AddressLookupSearchFragmentBinding>inflateInternal(inflater, R.layout.address_lookup_search_fragment, null, false, bindingComponent);
  }

  /**
   * Wraps an existing view inflated from address_lookup_search_fragment instead of inflating a new
   * one, and uses the default component.
   */
  public static AddressLookupSearchFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddressLookupSearchFragmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base bind returns a plain ViewDataBinding, so the result is cast to this layout's type.
    return (AddressLookupSearchFragmentBinding)bind(bindingComponent, view, R.layout.address_lookup_search_fragment);
  }
}
