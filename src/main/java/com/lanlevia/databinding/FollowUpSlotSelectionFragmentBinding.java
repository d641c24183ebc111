/*
 * Declares the binding for the follow-up slot selection screen. It holds each view of the layout
 * as a final field, stores two view models as bindable fields, and offers static factories that
 * either inflate the layout or bind a view already inflated. The setters are abstract, so the
 * subclass decides how setting a view model schedules view updates. The getters simply return the
 * value last set, or null before any.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.FollowUpSlotSelectionViewModel;

public abstract class FollowUpSlotSelectionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ContactBannerLayoutBinding contactBannerLayout;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final RelativeLayout slotSelectionLayout;

  @NonNull
  public final RelativeLayout busyLayout;

  @NonNull
  public final TextView busyMessage;

  @NonNull
  public final LanleViaProgressBar progressBar;

  @NonNull
  public final RecyclerView slotList;

  /**
   * Typed as plain View, so using anything beyond View methods needs a cast.
   */
  @NonNull
  public final View toolbar;

  @Bindable
  protected ContactBannerViewModel contactBannerViewModel;

  @Bindable
  protected FollowUpSlotSelectionViewModel followUpSlotSelectionViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the views arrive
   * already located in the inflated tree.
   */
  protected FollowUpSlotSelectionFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ContactBannerLayoutBinding contactBannerLayout, ImageView errorImage,
      TextView errorMessage, RelativeLayout slotSelectionLayout, RelativeLayout busyLayout,
      TextView busyMessage, LanleViaProgressBar progressBar, RecyclerView slotList, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactBannerLayout = contactBannerLayout;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
    this.slotSelectionLayout = slotSelectionLayout;
    this.busyLayout = busyLayout;
    this.busyMessage = busyMessage;
    this.progressBar = progressBar;
    this.slotList = slotList;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FollowUpSlotSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, as do the other overloads that take none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FollowUpSlotSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FollowUpSlotSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the slot selection layout; with attachToRoot false, root only supplies layout
    // parameters.
    return (FollowUpSlotSelectionFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.follow_up_slot_selection_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FollowUpSlotSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root gets no layout parameters from a container.
    return (FollowUpSlotSelectionFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.follow_up_slot_selection_fragment, null, false, component);
  }

  public static FollowUpSlotSelectionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FollowUpSlotSelectionFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects view to be the root of an inflated slot selection layout.
    return (FollowUpSlotSelectionFragmentBinding)ViewDataBinding.bind(component, view, R.layout.follow_up_slot_selection_fragment);
  }

  @Nullable
  public ContactBannerViewModel getContactBannerViewModel() {
    // Null until setContactBannerViewModel runs.
    return contactBannerViewModel;
  }

  @Nullable
  public FollowUpSlotSelectionViewModel getFollowUpSlotSelectionViewModel() {
    return followUpSlotSelectionViewModel;
  }

  public abstract void setContactBannerViewModel(@Nullable ContactBannerViewModel contactBannerViewModel);

  public abstract void setFollowUpSlotSelectionViewModel(@Nullable FollowUpSlotSelectionViewModel followUpSlotSelectionViewModel);
}
