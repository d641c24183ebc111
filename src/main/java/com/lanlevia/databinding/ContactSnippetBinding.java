/*
 * Holds typed references to the views of the contact snippet layout plus two bindable variables, a
 * snippet view and a visit listener context, and offers static entry points that create the
 * binding. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * contact_snippet_layout, and the bind overloads wrap a view already inflated from that layout;
 * overloads that take no component pass DataBindingUtil.getDefaultComponent() instead. The
 * variable setters are abstract, so storing a value and scheduling a rebind are left to the
 * implementing class, while the getters just return the protected fields.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.snippetviews.ContactSnippetView;

public abstract class ContactSnippetBinding extends ViewDataBinding {
  @NonNull
  public final LanleViaProgressBar progressBar;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final View separator;

  @NonNull
  public final MapView map;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final ImageView iconEnd;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * Starts null, as does mListenersContext, and getSnippetView returns it unchanged.
   */
  @Bindable
  protected ContactSnippetView mSnippetView;

  @Bindable
  protected IVisitDetailListenersContext mListenersContext;

  /**
   * The implementing class supplies the views by position, so any reordering of these parameters
   * must be matched there; _localFieldCount sizes the base class's table of observed fields.
   */
  protected ContactSnippetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LanleViaProgressBar progressBar, ImageView avatarImage, TextView nameText, View divider,
      TextView subtitleText, RelativeLayout contentLayout, TextView statusText, View separator,
      MapView map, FrameLayout mapContainer, ImageView iconStart, ImageView iconEnd,
      View topDivider, View bottomDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.statusText = statusText;
    this.separator = separator;
    this.map = map;
    this.mapContainer = mapContainer;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  public abstract void setSnippetView(@Nullable ContactSnippetView snippetView);

  @Nullable
  public ContactSnippetView getSnippetView() {
    return mSnippetView;
  }

  public abstract void setListenersContext(@Nullable IVisitDetailListenersContext listenersContext);

  @Nullable
  public IVisitDetailListenersContext getListenersContext() {
    return mListenersContext;
  }

  /**
   * Inflates with no parent, so the root is left unattached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ContactSnippetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root; with false, root only supplies
   * layout params, as with LayoutInflater.
   */
  @NonNull
  public static ContactSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContactSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast is needed because inflateInternal returns the binding through a generic type
    // parameter.
    return (ContactSnippetBinding)ViewDataBinding.<ContactSnippetBinding>inflateInternal(inflater, com.lanlevia.R.layout.contact_snippet_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ContactSnippetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ContactSnippetBinding)ViewDataBinding.<ContactSnippetBinding>inflateInternal(inflater, com.lanlevia.R.layout.contact_snippet_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from contact_snippet_layout rather than inflating a new tree.
   */
  public static ContactSnippetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactSnippetBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ContactSnippetBinding)bind(component, view, com.lanlevia.R.layout.contact_snippet_layout);
  }
}
