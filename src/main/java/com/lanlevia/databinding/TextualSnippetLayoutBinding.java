/*
 * Declares the binding for a textual snippet layout. It exposes the progress bar, the two
 * auto-resizing texts and the information layout as final fields, and keeps a listeners context
 * and a snippet view as bindable fields. Static factories either inflate the layout or bind a view
 * already inflated from it. The setters are abstract, so a subclass decides how a new value
 * reaches the views, and the getters return the value last set, or null before any.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.AutoResizeTextView;
import com.lanlevia.common.ui.TextualSnippetInformationLayoutView;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.snippetviews.TextualSnippetView;

public abstract class TextualSnippetLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LanleViaProgressBar progressBar;

  @NonNull
  public final AutoResizeTextView primaryText;

  @NonNull
  public final TextualSnippetInformationLayoutView informationLayout;

  @NonNull
  public final AutoResizeTextView secondaryText;

  @Bindable
  protected IVisitDetailListenersContext listenersContext;

  @Bindable
  protected TextualSnippetView snippetView;

  /**
   * The views arrive already found in the inflated tree; _localFieldCount is how many observables
   * the subclass watches.
   */
  protected TextualSnippetLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LanleViaProgressBar progressBar, AutoResizeTextView primaryText,
      TextualSnippetInformationLayoutView informationLayout, AutoResizeTextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.primaryText = primaryText;
    this.informationLayout = informationLayout;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static TextualSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component, as do the other overloads that take none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TextualSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextualSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the textual snippet layout, attaching it to root only when attachToRoot is true.
    return (TextualSnippetLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.textual_snippet_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TextualSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is attached to nothing.
    return (TextualSnippetLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.textual_snippet_layout, null, false, component);
  }

  public static TextualSnippetLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TextualSnippetLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects view to be the root of an inflated textual snippet layout.
    return (TextualSnippetLayoutBinding)ViewDataBinding.bind(component, view, R.layout.textual_snippet_layout);
  }

  @Nullable
  public IVisitDetailListenersContext getListenersContext() {
    return listenersContext;
  }

  @Nullable
  public TextualSnippetView getSnippetView() {
    return snippetView;
  }

  public abstract void setListenersContext(@Nullable IVisitDetailListenersContext listenersContext);

  public abstract void setSnippetView(@Nullable TextualSnippetView snippetView);
}
