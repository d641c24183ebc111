/*
 * Holds typed references to the thirteen views of the activation user detail layout, plus two
 * layout variables: a fragment and a view model that the layout's expressions can read. Callers
 * get an instance in one of two ways: the inflate overloads inflate
 * R.layout.activation_user_detail_layout, and bind wraps a view that already holds that layout.
 * Both paths go through ViewDataBinding and return an instance of the concrete subclass for this
 * layout, because this class is abstract. Once created, setFragment and setViewModel supply the
 * variables. The getters return whatever was last stored, or null before any setter has run.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.shell.ui.ActivationUserDetailFragment;
import com.lanlevia.shell.ui.viewmodels.ActivationUserDetailViewModel;

public abstract class ActivationUserDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText deviceIdEditText;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final EditText forenameEditText;

  @NonNull
  public final EditText jobTitleEditText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final EditText passwordConfirmationEditText;

  @NonNull
  public final EditText phoneNumberEditText;

  @NonNull
  public final EditText surnameEditText;

  @NonNull
  public final EditText usernameEditText;

  @Bindable
  protected ActivationUserDetailFragment fragment;

  @Bindable
  protected ActivationUserDetailViewModel viewModel;

  /**
   * The subclass locates the views and passes them in positionally. Most parameters share the
   * EditText type, so swapping two of them still compiles but wires the wrong field to the wrong
   * view. _localFieldCount tells ViewDataBinding how many observable fields to track.
   */
  protected ActivationUserDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, TextView titleText, EditText deviceIdEditText, EditText emailEditText,
      ViewFlipper viewFlipper, EditText forenameEditText, EditText jobTitleEditText, Button submitButton,
      EditText passwordEditText, EditText passwordConfirmationEditText, EditText phoneNumberEditText, EditText surnameEditText,
      EditText usernameEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.titleText = titleText;
    this.deviceIdEditText = deviceIdEditText;
    this.emailEditText = emailEditText;
    this.viewFlipper = viewFlipper;
    this.forenameEditText = forenameEditText;
    this.jobTitleEditText = jobTitleEditText;
    this.submitButton = submitButton;
    this.passwordEditText = passwordEditText;
    this.passwordConfirmationEditText = passwordConfirmationEditText;
    this.phoneNumberEditText = phoneNumberEditText;
    this.surnameEditText = surnameEditText;
    this.usernameEditText = usernameEditText;
  }

  /**
   * Abstract so the layout-specific subclass can both store the value and schedule a rebind;
   * getFragment only reads the stored field.
   */
  public abstract void setFragment(@Nullable ActivationUserDetailFragment fragment);

  @Nullable
  public ActivationUserDetailFragment getFragment() {
    return fragment;
  }

  public abstract void setViewModel(@Nullable ActivationUserDetailViewModel viewModel);

  @Nullable
  public ActivationUserDetailViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Uses the default binding component and no parent view. The inflated root therefore gets no
   * layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static ActivationUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Pass the future parent with attachToRoot false to get its layout params without adding the
   * view; with true the inflated tree is also added to root.
   */
  @NonNull
  public static ActivationUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivationUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The other inflate overloads end either here or in the next overload. The layout id is fixed,
    // so this class can only wrap that one layout.
    return ViewDataBinding.<ActivationUserDetailBinding>inflateInternal(inflater, R.layout.activation_user_detail_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivationUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivationUserDetailBinding>inflateInternal(inflater, R.layout.activation_user_detail_layout, null, false, component);
  }

  public static ActivationUserDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivationUserDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns ViewDataBinding; the view must have been
    // inflated from this same layout.
    return (ActivationUserDetailBinding)bind(component, view, R.layout.activation_user_detail_layout);
  }
}
