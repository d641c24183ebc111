/*
 * Exposes the title text and icon image of one filter selection list row, along with three layout
 * variables: the owning fragment, a query string and a selected flag. A row comes either from the
 * inflate overloads, which inflate R.layout.filter_selection_list_item_fragment, or from bind on
 * an existing view. The setters are abstract; FilterSelectionListItemFragmentBindingImpl
 * implements them by storing the value and scheduling a rebind of the row.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.FilterSelectionListFragment;

public abstract class FilterSelectionListItemFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @Bindable
  protected FilterSelectionListFragment fragment;

  /**
   * Shown in titleText by the implementation class, which also passes it to the fragment when the
   * row is clicked.
   */
  @Bindable
  protected String query;

  /**
   * Drives iconImage visibility in the implementation class. It stays false until setSelected is
   * called.
   */
  @Bindable
  protected boolean selected;

  /**
   * Only two child views are stored. The implementation keeps the root layout itself, because the
   * root is where the click listener goes.
   */
  protected FilterSelectionListItemFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, ImageView iconImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
  }

  public abstract void setFragment(@Nullable FilterSelectionListFragment fragment);

  @Nullable
  public FilterSelectionListFragment getFragment() {
    return fragment;
  }

  /**
   * A primitive boolean, so it cannot be cleared to null the way the other two variables can.
   */
  public abstract void setSelected(boolean selected);

  public boolean isSelected() {
    return selected;
  }

  public abstract void setQuery(@Nullable String query);

  @Nullable
  public String getQuery() {
    return query;
  }

  /**
   * Default component and no parent, so the row is not attached and has no container layout
   * params.
   */
  @NonNull
  public static FilterSelectionListItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FilterSelectionListItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterSelectionListItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload arrives here or in the next overload, always with the same fixed
    // layout id.
    return ViewDataBinding.<FilterSelectionListItemFragmentBinding>inflateInternal(inflater, R.layout.filter_selection_list_item_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FilterSelectionListItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FilterSelectionListItemFragmentBinding>inflateInternal(inflater, R.layout.filter_selection_list_item_fragment, null, false, component);
  }

  public static FilterSelectionListItemFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterSelectionListItemFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the base bind result; the view must come from this row layout for the cast to succeed.
    return (FilterSelectionListItemFragmentBinding)bind(component, view, R.layout.filter_selection_list_item_fragment);
  }
}
