/*
 * Exposes the status-change step layout of a visit safe check as typed views: a root
 * RelativeLayout, an icon, a title, an action button and a divider. Alongside them it holds one
 * SafeCheckViewModel for the layout's expressions. Inflating and binding an existing view both
 * delegate to ViewDataBinding with the visit_safe_check_status_change_step_fragment resource id.
 * Overloads without a component pass DataBindingUtil's default component. The view model is null
 * until the abstract setViewModel, implemented by a concrete subclass, stores it.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.appinterop.safehub.viewmodels.SafeCheckViewModel;

/**
 * Data binding for the {@code visit_safe_check_status_change_step_fragment} layout.
 */
public abstract class VisitSafeCheckStatusChangeStepFragmentBinding extends ViewDataBinding {
  
  /**
   * The only bindable value of this layout. It is null until setViewModel is called, so
   * getViewModel returns null for a binding that has not been given one.
   */
  @Bindable
  protected SafeCheckViewModel viewModel;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final View divider;

  /**
   * Stores the five views after ViewDataBinding has taken the component, root and local field
   * count, which pass through unchanged.
   */
  protected VisitSafeCheckStatusChangeStepFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rootLayout, ImageView iconImage, TextView titleText,
      Button actionButton, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.divider = divider;
  }

  @NonNull
  public static VisitSafeCheckStatusChangeStepFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Chains to the component overload, which inflates with no parent and without attaching, so
    // the caller must add the returned root to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VisitSafeCheckStatusChangeStepFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VisitSafeCheckStatusChangeStepFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent,
      @Nullable Object component) {
    // Though deprecated, this is where the three-argument inflate ends up. ViewDataBinding
    // inflates the layout id into root when attachToParent is true and returns the binding typed
    // as this class.
    return ViewDataBinding.<VisitSafeCheckStatusChangeStepFragmentBinding>inflateInternal(inflater, com.lanlevia.R.layout.visit_safe_check_status_change_step_fragment, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static VisitSafeCheckStatusChangeStepFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<VisitSafeCheckStatusChangeStepFragmentBinding>inflateInternal(inflater, com.lanlevia.R.layout.visit_safe_check_status_change_step_fragment, null, false, component);
  }

  public static VisitSafeCheckStatusChangeStepFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VisitSafeCheckStatusChangeStepFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts ViewDataBinding's result. The resource id tells the library which binding to create,
    // so the view should be the root of this step layout.
    return (VisitSafeCheckStatusChangeStepFragmentBinding)ViewDataBinding.bind(component, view, com.lanlevia.R.layout.visit_safe_check_status_change_step_fragment);
  }

  @Nullable
  public SafeCheckViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable SafeCheckViewModel viewModel);
}
