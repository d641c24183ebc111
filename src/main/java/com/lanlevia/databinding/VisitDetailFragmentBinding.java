/*
 * Declares the views and three bindable variables of the visit detail screen layout, together with
 * the static entry points that produce a binding for it. All inflate overloads end in
 * ViewDataBinding.inflateInternal with visit_detail_layout_fragment, and the bind overloads wrap a
 * view already inflated from that layout; overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The setters are abstract, so storing a variable and
 * requesting a rebind happen in the implementing class, while the getters return the protected
 * fields.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.VisitDetailViewModel;

public abstract class VisitDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBarLayout;

  /**
   * A nested binding for an included layout rather than a view, so callers reach the banner's own
   * views and variables through it.
   */
  @NonNull
  public final ContactBannerLayoutBinding contactBanner;

  @NonNull
  public final RecyclerView visitSectionsList;

  @NonNull
  public final LinearLayout visitContent;

  @NonNull
  public final RecyclerView visitTasksList;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final TextView progressDescription;

  @NonNull
  public final FrameLayout recalledLayout;

  @NonNull
  public final FloatingActionButton addTaskButton;

  @Bindable
  protected IVisitDetailListenersContext mListenersContext;

  @Bindable
  protected ContactBannerViewModel mContactBannerViewModel;

  @Bindable
  protected VisitDetailViewModel mVisitDetailViewModel;

  /**
   * The parameter order differs from the field order: visitSectionsList comes before contactBanner
   * and visitTasksList before visitContent. The implementing class passes its slots by position,
   * so a reordering here must be mirrored there or views land in the wrong fields;
   * _localFieldCount sizes the base class's table of observed fields.
   */
  protected VisitDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.appbar.AppBarLayout appBarLayout, RecyclerView visitSectionsList,
      ContactBannerLayoutBinding contactBanner, RecyclerView visitTasksList,
      LinearLayout visitContent, RelativeLayout loadingLayout, TextView progressDescription,
      FrameLayout recalledLayout, FloatingActionButton addTaskButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.visitSectionsList = visitSectionsList;
    this.contactBanner = contactBanner;
    this.visitTasksList = visitTasksList;
    this.visitContent = visitContent;
    this.loadingLayout = loadingLayout;
    this.progressDescription = progressDescription;
    this.recalledLayout = recalledLayout;
    this.addTaskButton = addTaskButton;
  }

  public abstract void setListenersContext(@Nullable IVisitDetailListenersContext listenersContext);

  @Nullable
  public IVisitDetailListenersContext getListenersContext() {
    return mListenersContext;
  }

  /**
   * Abstract like the other two setters; the implementing class decides which dirty bit each one
   * sets.
   */
  public abstract void setContactBannerViewModel(
      @Nullable ContactBannerViewModel contactBannerViewModel);

  @Nullable
  public ContactBannerViewModel getContactBannerViewModel() {
    return mContactBannerViewModel;
  }

  public abstract void setVisitDetailViewModel(
      @Nullable VisitDetailViewModel visitDetailViewModel);

  @Nullable
  public VisitDetailViewModel getVisitDetailViewModel() {
    return mVisitDetailViewModel;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without container layout params.
   */
  @NonNull
  public static VisitDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToParent follows LayoutInflater: true adds the tree to parent, false only borrows
   * parent's layout params.
   */
  @NonNull
  public static VisitDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VisitDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // The cast is needed because inflateInternal returns the binding through a generic type
    // parameter.
    return (VisitDetailFragmentBinding)ViewDataBinding.<VisitDetailFragmentBinding>inflateInternal(inflater, com.lanlevia.R.layout.visit_detail_layout_fragment, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static VisitDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (VisitDetailFragmentBinding)ViewDataBinding.<VisitDetailFragmentBinding>inflateInternal(inflater, com.lanlevia.R.layout.visit_detail_layout_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from visit_detail_layout_fragment instead of inflating a new
   * one.
   */
  public static VisitDetailFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VisitDetailFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (VisitDetailFragmentBinding)bind(component, view, com.lanlevia.R.layout.visit_detail_layout_fragment);
  }
}
