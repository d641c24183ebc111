/*
 * Holds typed references to the six views of the form_capture_fragment layout, plus two bindable
 * variables: a banner-visibility flag and a ContactBannerViewModel. An instance comes from
 * inflate, which inflates the layout and builds the binding, or from bind, which wraps a view
 * already inflated from that layout. The view fields are final and set once in the constructor.
 * The variables change only through the abstract setters, and the getters return the protected
 * fields directly. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to those that take one.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;

public abstract class FormCaptureFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ListView contactList;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final FrameLayout footerContainer;

  @Bindable
  protected Boolean bannerVisible;

  @Bindable
  protected ContactBannerViewModel viewModel;

  /**
   * Views must be passed in the declared order; three are FrameLayout or ImageView pairs, so
   * swapping them would compile and bind the wrong views.
   */
  protected FormCaptureFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bannerContainer, View dividerView, ImageView avatarImage, ListView contactList,
      ImageView closeImage, FrameLayout footerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerContainer = bannerContainer;
    this.dividerView = dividerView;
    this.avatarImage = avatarImage;
    this.contactList = contactList;
    this.closeImage = closeImage;
    this.footerContainer = footerContainer;
  }

  public abstract void setBannerVisible(@Nullable Boolean bannerVisible);

  @Nullable
  public Boolean getBannerVisible() {
    return bannerVisible;
  }

  public abstract void setViewModel(@Nullable ContactBannerViewModel viewModel);

  @Nullable
  public ContactBannerViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static FormCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FormCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is added to root; root may still lend layout params
   * when it is false.
   */
  @Deprecated
  @NonNull
  public static FormCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FormCaptureFragmentBinding>inflateInternal(inflater, R.layout.form_capture_fragment, root, attachToRoot, bindingComponent);
  }

  /**
   * Same as the four-argument form with no parent and no attaching, so the caller must add the
   * root view itself.
   */
  @Deprecated
  @NonNull
  public static FormCaptureFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FormCaptureFragmentBinding>inflateInternal(inflater, R.layout.form_capture_fragment, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from form_capture_fragment rather than inflating a new one.
   */
  public static FormCaptureFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FormCaptureFragmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base bind returns a plain ViewDataBinding, hence the cast.
    return (FormCaptureFragmentBinding)bind(bindingComponent, view, R.layout.form_capture_fragment);
  }
}
