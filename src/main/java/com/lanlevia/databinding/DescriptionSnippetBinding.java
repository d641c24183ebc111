/*
 * Gives typed access to the title and body text views of the description snippet layout, and
 * carries one DefaultSnippetView that the layout's binding expressions can read. Inflating and
 * binding an existing view both go through ViewDataBinding with the description_snippet_layout
 * resource id. The overloads that omit a component fill in DataBindingUtil's default one. The
 * snippet view is null until the abstract setSnippetView, implemented by a concrete subclass,
 * stores one.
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

import com.lanlevia.visits.ui.snippetviews.DefaultSnippetView;

/**
 * Data binding for the {@code description_snippet_layout} layout.
 */
public abstract class DescriptionSnippetBinding extends ViewDataBinding {
  
  /**
   * Null until setSnippetView supplies it; getSnippetView returns the stored reference as is.
   */
  @Bindable
  protected DefaultSnippetView snippetView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView bodyText;

  protected DescriptionSnippetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, TextView bodyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.bodyText = bodyText;
  }

  @NonNull
  public static DescriptionSnippetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DescriptionSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // Uses the default component. With attachToParent true the inflated view is added to root;
    // with false, root only supplies layout params and the view stays detached.
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DescriptionSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<DescriptionSnippetBinding>inflateInternal(inflater, com.lanlevia.R.layout.description_snippet_layout, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static DescriptionSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false means the layout's root gets no parent layout params and stays
    // detached until the caller adds it somewhere.
    return ViewDataBinding.<DescriptionSnippetBinding>inflateInternal(inflater, com.lanlevia.R.layout.description_snippet_layout, null, false, component);
  }

  public static DescriptionSnippetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DescriptionSnippetBinding bind(@NonNull View view, @Nullable Object component) {
    return (DescriptionSnippetBinding)ViewDataBinding.bind(component, view, com.lanlevia.R.layout.description_snippet_layout);
  }

  @Nullable
  public DefaultSnippetView getSnippetView() {
    return snippetView;
  }

  public abstract void setSnippetView(@Nullable DefaultSnippetView snippetView);
}
