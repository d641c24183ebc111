/*
 * Binds one row of the requires-attention list, exposing its title, due and status text views. It
 * also holds a RequiresAttentionItem and a RequiresAttentionFragment for the layout's expressions.
 * A row can be inflated fresh or bound onto an existing view, and both paths go through
 * ViewDataBinding with the requires_attention_list_item resource id. Overloads without a component
 * use DataBindingUtil's default. Item and fragment are independent bindable values, each null
 * until its abstract setter stores it, so a row can be bound while either one is still unset.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.requiresattention.ui.RequiresAttentionFragment;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

/**
 * Data binding for the {@code requires_attention_list_item} layout.
 */
public abstract class RequiresAttentionListItemBinding extends ViewDataBinding {
  
  /**
   * Per-row data, null until setItem stores a value; getItem returns the stored reference.
   */
  @Bindable
  protected RequiresAttentionItem item;

  @Bindable
  protected RequiresAttentionFragment fragment;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView dueText;

  @NonNull
  public final TextView statusText;

  protected RequiresAttentionListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, TextView dueText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.dueText = dueText;
    this.statusText = statusText;
  }

  @NonNull
  public static RequiresAttentionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RequiresAttentionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // With a container as root and attachToParent false, the row takes the container's layout
    // params but is not added to it, so the caller decides when to attach it.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RequiresAttentionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<RequiresAttentionListItemBinding>inflateInternal(inflater, com.lanlevia.R.layout.requires_attention_list_item, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static RequiresAttentionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RequiresAttentionListItemBinding>inflateInternal(inflater, com.lanlevia.R.layout.requires_attention_list_item, null, false, component);
  }

  public static RequiresAttentionListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RequiresAttentionListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The resource id selects which binding the library creates for the view, so the view should
    // be the root of a requires_attention_list_item hierarchy for this cast to hold.
    return (RequiresAttentionListItemBinding)ViewDataBinding.bind(component, view, com.lanlevia.R.layout.requires_attention_list_item);
  }

  @Nullable
  public RequiresAttentionItem getItem() {
    return item;
  }

  @Nullable
  public RequiresAttentionFragment getFragment() {
    return fragment;
  }

  public abstract void setItem(@Nullable RequiresAttentionItem item);

  public abstract void setFragment(@Nullable RequiresAttentionFragment fragment);
}
