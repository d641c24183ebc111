/*
 * Declares the binding for requires_attention_fragment_layout, exposing its progress bar and
 * recycler view and one ObservableBoolean variable. Subclasses supply the views through the
 * constructor and implement the setter. Static inflate and bind overloads create or attach the
 * binding, and the ones without a component use DataBindingUtil's default component.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;

public abstract class RequiresAttentionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LanleViaProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Written only by the subclass's setRequiresAttention; it stays null until that setter is
   * called, and the getter returns it as is.
   */
  @Bindable
  protected ObservableBoolean mRequiresAttention;

  /**
   * The subclass passes in the views it found in the inflated layout, so these public fields are
   * set once and never reassigned.
   */
  protected RequiresAttentionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LanleViaProgressBar progressBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  /**
   * Implementations store the value in mRequiresAttention and schedule a rebind so bound views
   * follow it.
   */
  public abstract void setRequiresAttention(@Nullable ObservableBoolean requiresAttention);

  @Nullable
  public ObservableBoolean getRequiresAttention() {
    return mRequiresAttention;
  }

  @NonNull
  public static RequiresAttentionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RequiresAttentionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only to size the layout.
    return ViewDataBinding.<RequiresAttentionFragmentBinding>inflateInternal(inflater, R.layout.requires_attention_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RequiresAttentionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RequiresAttentionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is inflated detached.
    return ViewDataBinding.<RequiresAttentionFragmentBinding>inflateInternal(inflater, R.layout.requires_attention_fragment_layout, null, false, component);
  }

  public static RequiresAttentionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RequiresAttentionFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts whatever binding belongs to this view's layout to this type.
    return (RequiresAttentionFragmentBinding)bind(component, view, R.layout.requires_attention_fragment_layout);
  }
}
