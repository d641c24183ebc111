/*
 * Declares the abstract binding for a task group header row: it holds two bindable variables, the
 * listeners context and the header snippet, plus the title view. Every static inflate and bind
 * overload ends in a ViewDataBinding call keyed by task_header_snippet_layout, and the ones
 * without a component pass the default component. TaskHeaderSnippetLayoutBindingImpl implements
 * the setters: each stores the value, marks it dirty and requests a rebind.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.snippetviews.TaskHeaderSnippetView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for the {@code task_header_snippet_layout} layout: a task group header row.
 */
public abstract class TaskHeaderSnippetLayoutBinding extends ViewDataBinding {

  /**
   * Set through setListeners. The subclass forwards clicks on the row to this context, and a null
   * value clears the click listener.
   */
  @Bindable
  protected IVisitDetailListenersContext mListeners;

  /**
   * The subclass watches this header's taskHeader observable and copies its string into title.
   */
  @Bindable
  protected TaskHeaderSnippetView mHeader;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is the number of observable slots. The subclass passes 1, for
   * header.taskHeader.
   */
  protected TaskHeaderSnippetLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  @NonNull
  public static TaskHeaderSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TaskHeaderSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskHeaderSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the inflated view is added to root.
    return ViewDataBinding.<TaskHeaderSnippetLayoutBinding>inflateInternal(inflater, com.lanlevia.R.layout.task_header_snippet_layout, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static TaskHeaderSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TaskHeaderSnippetLayoutBinding>inflateInternal(inflater, com.lanlevia.R.layout.task_header_snippet_layout, null, false, component);
  }

  public static TaskHeaderSnippetLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskHeaderSnippetLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from task_header_snippet_layout, since the lookup is
    // keyed by that layout id.
    return (TaskHeaderSnippetLayoutBinding)ViewDataBinding.bind(component, view, com.lanlevia.R.layout.task_header_snippet_layout);
  }

  @Nullable
  public IVisitDetailListenersContext getListeners() {
    return mListeners;
  }

  @Nullable
  public TaskHeaderSnippetView getHeader() {
    return mHeader;
  }

  public abstract void setListeners(@Nullable IVisitDetailListenersContext listeners);

  public abstract void setHeader(@Nullable TaskHeaderSnippetView header);
}
