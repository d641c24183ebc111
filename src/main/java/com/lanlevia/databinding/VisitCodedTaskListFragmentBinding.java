/*
 * Declares the views and three bindable variables of the visit coded-task list layout, plus the
 * static factories that create its binding. Callers supply a banner view model, a listeners
 * context and a list view model through abstract setters that a concrete subclass implements. The
 * matching getters return the protected fields, so each returns null until a value has been stored
 * there. The banner section is reached through its own ContactBannerLayoutBinding in
 * includedBinding, separate from this binding's variables. Each inflate and bind overload resolves
 * to R.layout.visit_coded_task_list_fragment through ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlevia.R;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.VisitCodedTaskListViewModel;

public abstract class VisitCodedTaskListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final LanleViaProgressBar progressBar;

  @Bindable
  protected ContactBannerViewModel bannerViewModel;

  @Bindable
  protected IVisitDetailListenersContext listenersContext;

  @NonNull
  public final RecyclerView secondaryList;

  /**
   * A nested binding for the included banner layout, so its views are reached through it and not
   * as fields of this class.
   */
  @NonNull
  public final ContactBannerLayoutBinding includedBinding;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RelativeLayout rootLayout;

  @Bindable
  protected VisitCodedTaskListViewModel viewModel;

  protected VisitCodedTaskListFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fab, RecyclerView taskList,
      LanleViaProgressBar progressBar, RecyclerView secondaryList,
      ContactBannerLayoutBinding includedBinding, FrameLayout contentFrame,
      RelativeLayout rootLayout) {
    // _localFieldCount sizes the base class's table of observable fields the concrete subclass
    // will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.taskList = taskList;
    this.progressBar = progressBar;
    this.secondaryList = secondaryList;
    this.includedBinding = includedBinding;
    this.contentFrame = contentFrame;
    this.rootLayout = rootLayout;
  }

  /**
   * Abstract, so assigning bannerViewModel and any rebinding it triggers belong to the concrete
   * binding.
   */
  public abstract void setBannerViewModel(@Nullable ContactBannerViewModel bannerViewModel);

  @Nullable
  public ContactBannerViewModel getBannerViewModel() {
    return bannerViewModel;
  }

  public abstract void setListenersContext(@Nullable IVisitDetailListenersContext listenersContext);

  @Nullable
  public IVisitDetailListenersContext getListenersContext() {
    return listenersContext;
  }

  public abstract void setViewModel(@Nullable VisitCodedTaskListViewModel viewModel);

  @Nullable
  public VisitCodedTaskListViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static VisitCodedTaskListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VisitCodedTaskListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component shortcut; the deprecated overload below performs the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VisitCodedTaskListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object l) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.visit_coded_task_list_fragment, root, attachToRoot, l);
  }

  @Deprecated
  @NonNull
  public static VisitCodedTaskListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object l) {
    // With no parent and attachToRoot false, the root view comes back detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.visit_coded_task_list_fragment, null, false, l);
  }

  public static VisitCodedTaskListFragmentBinding bind(@NonNull View view) {
    // Looks up or creates the binding for an already inflated view of this layout, using the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VisitCodedTaskListFragmentBinding bind(@NonNull View view, @Nullable Object l) {
    return (VisitCodedTaskListFragmentBinding)ViewDataBinding.bind(l, view, R.layout.visit_coded_task_list_fragment);
  }
}
