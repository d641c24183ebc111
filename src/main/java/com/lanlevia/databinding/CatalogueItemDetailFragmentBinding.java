/*
 * Declares the typed handle for the catalogue item detail layout: three non-null view references,
 * a bindable view model slot, and static helpers that inflate or bind that layout. Every inflate
 * and bind overload ends in a ViewDataBinding call with this layout's id. When no component is
 * given, the default component is used.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.forms.ui.viewmodels.CatalogueItemDetailViewModel;

public abstract class CatalogueItemDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View fragmentRoot;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final ListView itemList;

  /**
   * getViewModel returns this field as is; setViewModel is abstract here, so storing it is left to
   * a subclass.
   */
  @Bindable
  protected CatalogueItemDetailViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The three views arrive already located and
   * are stored unchanged.
   */
  protected CatalogueItemDetailFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View fragmentRoot, ImageView itemImage, ListView itemList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentRoot = fragmentRoot;
    this.itemImage = itemImage;
    this.itemList = itemList;
  }

  public abstract void setViewModel(@Nullable CatalogueItemDetailViewModel viewModel);

  @Nullable
  public CatalogueItemDetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with no parent and without attaching, through the two-argument overload.
   */
  @NonNull
  public static CatalogueItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated layout is added to root; the binding is returned either
   * way.
   */
  @NonNull
  public static CatalogueItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CatalogueItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CatalogueItemDetailFragmentBinding>inflateInternal(inflater, R.layout.catalogue_item_detail_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CatalogueItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CatalogueItemDetailFragmentBinding>inflateInternal(inflater, R.layout.catalogue_item_detail_fragment, null, false, component);
  }

  /**
   * For a view tree already inflated from catalogue_item_detail_fragment, using the default
   * component.
   */
  public static CatalogueItemDetailFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CatalogueItemDetailFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CatalogueItemDetailFragmentBinding)bind(component, view, R.layout.catalogue_item_detail_fragment);
  }
}
