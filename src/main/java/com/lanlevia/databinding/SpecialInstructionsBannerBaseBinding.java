/*
 * Declares the views and the bindable context for the special instructions banner layout and
 * provides static helpers to create the binding. Every inflate variant ends in
 * ViewDataBinding.inflateInternal with R.layout.special_instructions_banner, and every bind
 * variant ends in ViewDataBinding.bind for that layout. Variants without a component argument use
 * DataBindingUtil's default component. The concrete subclass supplies setContext and the binding
 * logic.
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
import com.lanlevia.visits.ui.IVisitDetailListenersContext;

public abstract class SpecialInstructionsBannerBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * Stored here so getContext works without the subclass; the subclass's setContext writes it.
   */
  @Bindable
  protected IVisitDetailListenersContext context;

  protected SpecialInstructionsBannerBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button button, ImageView icon, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.icon = icon;
    this.text = text;
  }

  @Nullable
  public IVisitDetailListenersContext getContext() {
    return context;
  }

  /**
   * The implementation must also mark the binding dirty and request a rebind, so the button's
   * listener follows the new context.
   */
  public abstract void setContext(@Nullable IVisitDetailListenersContext context);

  @NonNull
  public static SpecialInstructionsBannerBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to any parent, because this goes through the component variant
    // that passes a null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SpecialInstructionsBannerBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpecialInstructionsBannerBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.special_instructions_banner, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SpecialInstructionsBannerBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.special_instructions_banner, null, false, component);
  }

  public static SpecialInstructionsBannerBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpecialInstructionsBannerBaseBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of a special_instructions_banner layout.
    return (SpecialInstructionsBannerBaseBinding)ViewDataBinding.bind(component, view, R.layout.special_instructions_banner);
  }
}
