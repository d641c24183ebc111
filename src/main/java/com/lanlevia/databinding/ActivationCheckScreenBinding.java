/*
 * Wraps the activation-check screen layout so callers get typed references to its two buttons and
 * four text views, and can hand a fragment and a view model to the layout's binding expressions.
 * Every static factory goes through ViewDataBinding, either inflating the layout resource or
 * binding an already inflated view. The overloads without a component argument substitute
 * DataBindingUtil's default component. The fragment and view model start out null and are supplied
 * through the abstract setters, which a concrete subclass must implement, while the getters return
 * whatever is stored.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.shell.ui.ActivationCheckScreenFragment;
import com.lanlevia.shell.ui.viewmodels.ActivationCheckScreenViewModel;

/**
 * Data binding for the {@code activation_check_screen_layout} layout.
 */
public abstract class ActivationCheckScreenBinding extends ViewDataBinding {
  
  /**
   * Stays null until setFragment supplies a value, so getFragment callers and layout expressions
   * must cope with its absence.
   */
  @Bindable
  protected ActivationCheckScreenFragment fragment;

  @Bindable
  protected ActivationCheckScreenViewModel viewModel;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  /**
   * The views arrive already located in the inflated hierarchy, and the constructor only stores
   * them after handing the component, root and local field count to ViewDataBinding unchanged.
   */
  protected ActivationCheckScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button primaryButton, TextView titleText, TextView messageText, Button secondaryButton,
      TextView statusText, TextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.secondaryButton = secondaryButton;
    this.statusText = statusText;
    this.detailText = detailText;
  }

  @NonNull
  public static ActivationCheckScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the component overload, which inflates with a null parent and no attaching, so the
    // root gets no layout params from a parent and the caller must add it to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivationCheckScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivationCheckScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivationCheckScreenBinding>inflateInternal(inflater, com.lanlevia.R.layout.activation_check_screen_layout, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivationCheckScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivationCheckScreenBinding>inflateInternal(inflater, com.lanlevia.R.layout.activation_check_screen_layout, null, false, component);
  }

  public static ActivationCheckScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivationCheckScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, so the view should be
    // the root of activation_check_screen_layout for the cast to hold.
    return (ActivationCheckScreenBinding)ViewDataBinding.bind(component, view, com.lanlevia.R.layout.activation_check_screen_layout);
  }

  @Nullable
  public ActivationCheckScreenFragment getFragment() {
    return fragment;
  }

  @Nullable
  public ActivationCheckScreenViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setFragment(@Nullable ActivationCheckScreenFragment fragment);

  public abstract void setViewModel(@Nullable ActivationCheckScreenViewModel viewModel);
}
