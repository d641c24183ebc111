/*
 * Declares the abstract binding for follow_up_list_item_layout. It keeps the three views handed in
 * by a subclass constructor and five bindable fields whose setters are abstract, so storing a
 * value and scheduling a rebind is left to the subclass. The inflate and bind overloads that take
 * no component pass in DataBindingUtil's default component and forward to the overloads that take
 * one. Those call inflateInternal or ViewDataBinding.bind with this layout's id. The getters
 * return the protected fields as they stand.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlevia.visits.ui.IFollowUpSlotSelectionListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for the {@code follow_up_list_item_layout} layout: a load-more or book-without-slot row.
 */
public abstract class FollowUpListItemLayoutBinding extends ViewDataBinding {

  /**
   * A boolean field, so it reads false until setHighlighted runs.
   */
  @Bindable
  protected boolean mHighlighted;

  @Bindable
  protected Object mItem;

  @Bindable
  protected String mTitle;

  /**
   * An int field, so it reads 0 until setPosition runs.
   */
  @Bindable
  protected int mPosition;

  @Bindable
  protected IFollowUpSlotSelectionListener mSlotListener;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  @NonNull
  public final ConstraintLayout vgSlotText;

  /**
   * The local field count goes straight to ViewDataBinding and fixes how many observable slots it
   * can track.
   */
  protected FollowUpListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView text, ConstraintLayout vgSlotText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.text = text;
    this.vgSlotText = vgSlotText;
  }

  @NonNull
  public static FollowUpListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the overload that takes a component, which inflates with no parent and
    // attachToParent false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FollowUpListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FollowUpListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
    // Passes root and attachToParent through unchanged, together with the layout id, so every
    // inflate overload ends up here or in the other inflateInternal call.
    return ViewDataBinding.<FollowUpListItemLayoutBinding>inflateInternal(inflater, com.lanlevia.R.layout.follow_up_list_item_layout, root, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static FollowUpListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FollowUpListItemLayoutBinding>inflateInternal(inflater, com.lanlevia.R.layout.follow_up_list_item_layout, null, false, component);
  }

  public static FollowUpListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FollowUpListItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks ViewDataBinding to bind the existing view as this layout's id and casts the result to
    // this class.
    return (FollowUpListItemLayoutBinding)ViewDataBinding.bind(component, view, com.lanlevia.R.layout.follow_up_list_item_layout);
  }

  public boolean isHighlighted() {
    return mHighlighted;
  }

  @Nullable
  public Object getItem() {
    return mItem;
  }

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public int getPosition() {
    return mPosition;
  }

  @Nullable
  public IFollowUpSlotSelectionListener getSlotListener() {
    return mSlotListener;
  }

  /**
   * The setters are abstract, so a subclass decides whether a value marks a dirty bit and requests
   * a rebind, or is only stored.
   */
  public abstract void setHighlighted(boolean highlighted);

  public abstract void setItem(@Nullable Object item);

  public abstract void setTitle(@Nullable String title);

  public abstract void setPosition(int position);

  public abstract void setSlotListener(@Nullable IFollowUpSlotSelectionListener slotListener);
}
