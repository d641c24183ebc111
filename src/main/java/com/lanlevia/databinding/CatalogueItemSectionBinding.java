/*
 * Declares the views and the view-model slot of the catalogue item section layout, plus the static
 * entry points that produce a binding for it. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.catalogue_item_section_fragment, and both bind
 * overloads end in ViewDataBinding.bind with the same layout. Because this class is abstract, the
 * object returned is a concrete subclass whose constructor fills the final view fields. The
 * viewModel field is written through the abstract setViewModel, so getViewModel returns null until
 * a subclass has stored a value.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.forms.ui.viewmodels.CatalogueItemSelectionViewModel;

public abstract class CatalogueItemSectionBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ListView list;

  @NonNull
  public final LanleViaProgressBar progressBar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @Bindable
  protected CatalogueItemSelectionViewModel viewModel;

  protected CatalogueItemSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyView, ListView list, LanleViaProgressBar progressBar, SearchView searchView,
      androidx.appcompat.widget.Toolbar toolbar) {
    // _localFieldCount sizes the base class's table of observable fields that the subclass will
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.list = list;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable CatalogueItemSelectionViewModel viewModel);

  @Nullable
  public CatalogueItemSelectionViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static CatalogueItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed here, so the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CatalogueItemSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CatalogueItemSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object l) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.catalogue_item_section_fragment, root, attachToRoot, l);
  }

  @Deprecated
  @NonNull
  public static CatalogueItemSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object l) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.catalogue_item_section_fragment, null, false, l);
  }

  public static CatalogueItemSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CatalogueItemSectionBinding bind(@NonNull View view, @Nullable Object l) {
    return (CatalogueItemSectionBinding)ViewDataBinding.bind(l, view, R.layout.catalogue_item_section_fragment);
  }
}
