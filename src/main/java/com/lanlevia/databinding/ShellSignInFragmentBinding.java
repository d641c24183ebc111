/*
 * Gives typed access to the fifteen views of the shell sign-in layout and to two layout variables,
 * a SignInFragment and a SignInViewModel. Instances come from one of two sources: the inflate
 * overloads, which all inflate R.layout.shell_sign_in_fragment, and bind on a view that already
 * holds that layout. Every path delegates to ViewDataBinding. The setters are abstract and left to
 * the layout's concrete subclass. The getters just return the stored fields, which are null until
 * set.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlevia.R;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.shell.ui.SignInFragment;
import com.lanlevia.shell.ui.viewmodels.SignInViewModel;

public abstract class ShellSignInFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button signInButton;

  @NonNull
  public final LanleViaProgressBar progressBar;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView clearUserImage;

  @NonNull
  public final RelativeLayout userContainer;

  @NonNull
  public final LanleViaProgressBar passwordProgressBar;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final EditText userEdit;

  @NonNull
  public final TextInputLayout userLayout;

  @NonNull
  public final RelativeLayout passwordContainer;

  @NonNull
  public final ImageView togglePasswordImage;

  @NonNull
  public final TextView passwordHintText;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  @Bindable
  protected SignInFragment fragment;

  @Bindable
  protected SignInViewModel viewModel;

  /**
   * Views arrive positionally. Several parameters share a type (two LanleViaProgressBar, two
   * RelativeLayout, three ImageView, two EditText, two TextInputLayout), so a swapped argument
   * still compiles but binds the wrong view. _localFieldCount is handed to ViewDataBinding for its
   * observable-field tracking.
   */
  protected ShellSignInFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button signInButton, LanleViaProgressBar progressBar, Button registerButton,
      ImageView logoImage, ImageView clearUserImage, RelativeLayout userContainer,
      LanleViaProgressBar passwordProgressBar, TextView errorText, EditText userEdit,
      TextInputLayout userLayout, RelativeLayout passwordContainer, ImageView togglePasswordImage,
      TextView passwordHintText, EditText passwordEdit, TextInputLayout passwordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signInButton = signInButton;
    this.progressBar = progressBar;
    this.registerButton = registerButton;
    this.logoImage = logoImage;
    this.clearUserImage = clearUserImage;
    this.userContainer = userContainer;
    this.passwordProgressBar = passwordProgressBar;
    this.errorText = errorText;
    this.userEdit = userEdit;
    this.userLayout = userLayout;
    this.passwordContainer = passwordContainer;
    this.togglePasswordImage = togglePasswordImage;
    this.passwordHintText = passwordHintText;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
  }

  /**
   * Abstract so the concrete subclass can store the value and schedule a rebind; getFragment only
   * reads the stored field.
   */
  public abstract void setFragment(@Nullable SignInFragment fragment);

  @Nullable
  public SignInFragment getFragment() {
    return fragment;
  }

  /**
   * Same pattern as setFragment; until it is called, getViewModel returns null.
   */
  public abstract void setViewModel(@Nullable SignInViewModel viewModel);

  @Nullable
  public SignInViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Default component and no parent, so the inflated root is unattached and has no container
   * layout params.
   */
  @NonNull
  public static ShellSignInFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only supplies layout params; with true the inflated tree is also
   * added to it.
   */
  @NonNull
  public static ShellSignInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShellSignInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The other inflate overloads end here or in the next one, always with the same fixed layout
    // id.
    return ViewDataBinding.<ShellSignInFragmentBinding>inflateInternal(inflater, R.layout.shell_sign_in_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ShellSignInFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShellSignInFragmentBinding>inflateInternal(inflater, R.layout.shell_sign_in_fragment, null, false, component);
  }

  public static ShellSignInFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShellSignInFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base bind result; the view must have been inflated from this sign-in layout.
    return (ShellSignInFragmentBinding)bind(component, view, R.layout.shell_sign_in_fragment);
  }
}
