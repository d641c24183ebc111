/*
 * Declares the binding for visit_error_layout, with title and message text views and two string
 * variables. The subclass supplies the views through the constructor and implements both setters.
 * The static overloads inflate or attach the binding, and the ones without a component use
 * DataBindingUtil's default component.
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

import com.lanlevia.R;

public abstract class VisitErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView messageView;

  /**
   * Set only through setTitle and read back by getTitle; null until set.
   */
  @Bindable
  protected String mTitle;

  /**
   * Set only through setMessage; null until a message is given.
   */
  @Bindable
  protected String mMessage;

  /**
   * The subclass passes in the two text views found in the layout; the fields are final and fixed
   * from here on.
   */
  protected VisitErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView messageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.messageView = messageView;
  }

  /**
   * Implementations store the title and request a rebind so titleView is updated.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * Implementations store the message and request a rebind so messageView is updated.
   */
  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  @NonNull
  public static VisitErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VisitErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only to size the layout, and the view is not added to
    // it.
    return ViewDataBinding.<VisitErrorBinding>inflateInternal(inflater, R.layout.visit_error_layout, root, attachToRoot, component);
  }

  @NonNull
  public static VisitErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VisitErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is inflated detached.
    return ViewDataBinding.<VisitErrorBinding>inflateInternal(inflater, R.layout.visit_error_layout, null, false, component);
  }

  public static VisitErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VisitErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for this view's layout, cast to this type.
    return (VisitErrorBinding)bind(component, view, R.layout.visit_error_layout);
  }
}
