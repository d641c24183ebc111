/*
 * Inflates default_snippet_layout, or attaches to an existing view of it, through a binding that
 * declares no views or variables. Each overload without a component argument fills in
 * DataBindingUtil's default component and delegates to the deprecated overload that takes one.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;

public abstract class DefaultSnippetBinding extends ViewDataBinding {
  /**
   * The local field count passed up tells the base class how many observable fields a subclass
   * watches.
   */
  protected DefaultSnippetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DefaultSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DefaultSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only to size the layout, and the view is not added to
    // it.
    return ViewDataBinding.<DefaultSnippetBinding>inflateInternal(inflater, R.layout.default_snippet_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DefaultSnippetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DefaultSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view is detached and sized without layout parameters
    // from a parent.
    return ViewDataBinding.<DefaultSnippetBinding>inflateInternal(inflater, R.layout.default_snippet_layout, null, false, component);
  }

  public static DefaultSnippetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DefaultSnippetBinding bind(@NonNull View view, @Nullable Object component) {
    // The returned binding is cast to this type; a view inflated from another layout would not
    // belong to this binding.
    return (DefaultSnippetBinding)bind(component, view, R.layout.default_snippet_layout);
  }
}
