/*
 * Holds typed references to the title, subtitle, value, breadcrumb text views and the divider of
 * the information snippet layout, plus a bindable DefaultSnippetView variable that a concrete
 * subclass supplies. The static factories either inflate information_snippet_layout or bind a view
 * already inflated from it. The overloads without a component delegate to the deprecated ones,
 * passing DataBindingUtil's default component.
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
import com.lanlevia.visits.ui.snippetviews.DefaultSnippetView;

public abstract class InformationSnippetBinding extends ViewDataBinding {
  @NonNull
  public final TextView breadcrumbText;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  @Bindable
  protected DefaultSnippetView mSnippetView;

  /**
   * Subclasses pass in the views found in the inflated layout; the first three arguments go
   * unchanged to ViewDataBinding.
   */
  protected InformationSnippetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView breadcrumbText, TextView titleText, TextView valueText, View divider,
      TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.breadcrumbText = breadcrumbText;
    this.titleText = titleText;
    this.valueText = valueText;
    this.divider = divider;
    this.subtitleText = subtitleText;
  }

  /**
   * Abstract here, while getSnippetView only reads mSnippetView, so the getter reflects a new
   * value only if the implementation stores it in that field.
   */
  public abstract void setSnippetView(@Nullable DefaultSnippetView snippetView);

  @Nullable
  public DefaultSnippetView getSnippetView() {
    return mSnippetView;
  }

  @NonNull
  public static InformationSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InformationSnippetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static InformationSnippetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InformationSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<InformationSnippetBinding>inflateInternal(inflater, R.layout.information_snippet_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static InformationSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the root view gets no layout parameters from a
    // parent.
    return ViewDataBinding.<InformationSnippetBinding>inflateInternal(inflater, R.layout.information_snippet_layout, null, false, component);
  }

  @Deprecated
  public static InformationSnippetBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from information_snippet_layout; the cast relies on the returned
    // binding being for that layout.
    return (InformationSnippetBinding)bind(component, view, R.layout.information_snippet_layout);
  }
}
