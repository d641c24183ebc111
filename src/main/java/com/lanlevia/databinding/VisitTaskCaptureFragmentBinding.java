/*
 * Gives access to a single FrameLayout container in the visit task capture layout and to an
 * AddCodedTaskViewModel layout variable. The inflate overloads inflate
 * R.layout.visit_task_capture_fragment, and bind wraps an existing view of that layout. Both go
 * through ViewDataBinding. setViewModel is left to the concrete subclass, and getViewModel returns
 * the stored value, or null before it is set.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.viewmodels.AddCodedTaskViewModel;

public abstract class VisitTaskCaptureFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @Bindable
  protected AddCodedTaskViewModel viewModel;

  /**
   * The only view stored is the container; _localFieldCount goes to ViewDataBinding for
   * observable-field tracking.
   */
  protected VisitTaskCaptureFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setViewModel(@Nullable AddCodedTaskViewModel viewModel);

  @Nullable
  public AddCodedTaskViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Default component and no parent, so the result is unattached and has no container layout
   * params.
   */
  @NonNull
  public static VisitTaskCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VisitTaskCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VisitTaskCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The other inflate overloads end here or in the next one, always with this layout id.
    return ViewDataBinding.<VisitTaskCaptureFragmentBinding>inflateInternal(inflater, R.layout.visit_task_capture_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static VisitTaskCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VisitTaskCaptureFragmentBinding>inflateInternal(inflater, R.layout.visit_task_capture_fragment, null, false, component);
  }

  public static VisitTaskCaptureFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VisitTaskCaptureFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast requires the view to have been inflated from this layout.
    return (VisitTaskCaptureFragmentBinding)bind(component, view, R.layout.visit_task_capture_fragment);
  }
}
