/*
 * Declares the binding contract for the coded-item quantity dialog layout. A subclass constructor
 * hands in seventeen final view references once, and nine bindable variables each get an abstract
 * setter and a plain getter. Static factories inflate or bind that layout. Callers obtain an
 * instance through inflate or bind, then push values through the setters, and the subclass decides
 * how those values reach the views. Each getter only returns what the last setter call stored, so
 * it returns null until that setter runs.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.ui.UpdateCodedTaskQuantityDialogFragment;

public abstract class CodedItemQuantityDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView quantityTitle;

  @NonNull
  public final TextView quantityLabel;

  @NonNull
  public final TextView unitLabel;

  @NonNull
  public final TextView taskNameLabel;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView taskNameValue;

  @NonNull
  public final TextView descriptionValue;

  @NonNull
  public final TextView codeValue;

  @NonNull
  public final TextView labelValue;

  @NonNull
  public final TextView unitNameValue;

  @NonNull
  public final TextView quantityValue;

  @NonNull
  public final EditText quantityInput;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final View divider;

  @Bindable
  protected String quantity;

  /**
   * Boxed Boolean that can be null, so a caller of getEnabled must check it before unboxing.
   */
  @Bindable
  protected Boolean enabled;

  @Bindable
  protected UpdateCodedTaskQuantityDialogFragment dialogFragment;

  @Bindable
  protected String label;

  @Bindable
  protected String description;

  @Bindable
  protected String code;

  @Bindable
  protected String taskName;

  @Bindable
  protected String unitName;

  @Bindable
  protected Task task;

  protected CodedItemQuantityDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView quantityTitle, TextView quantityLabel, TextView unitLabel,
      TextView taskNameLabel, LinearLayout buttonContainer, TextView codeLabel,
      TextView descriptionLabel, TextView taskNameValue, TextView descriptionValue,
      TextView codeValue, TextView labelValue, TextView unitNameValue, TextView quantityValue,
      EditText quantityInput, TextView errorText, ScrollView scrollContainer, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.quantityTitle = quantityTitle;
    this.quantityLabel = quantityLabel;
    this.unitLabel = unitLabel;
    this.taskNameLabel = taskNameLabel;
    this.buttonContainer = buttonContainer;
    this.codeLabel = codeLabel;
    this.descriptionLabel = descriptionLabel;
    this.taskNameValue = taskNameValue;
    this.descriptionValue = descriptionValue;
    this.codeValue = codeValue;
    this.labelValue = labelValue;
    this.unitNameValue = unitNameValue;
    this.quantityValue = quantityValue;
    this.quantityInput = quantityInput;
    this.errorText = errorText;
    this.scrollContainer = scrollContainer;
    this.divider = divider;
  }

  /**
   * Each abstract setter is where the subclass stores the value in its protected field and decides
   * which views update.
   */
  public abstract void setQuantity(@Nullable String quantity);

  @Nullable
  public String getQuantity() {
    return quantity;
  }

  public abstract void setEnabled(@Nullable Boolean enabled);

  @Nullable
  public Boolean getEnabled() {
    return enabled;
  }

  public abstract void setDialogFragment(
      @Nullable UpdateCodedTaskQuantityDialogFragment dialogFragment);

  @Nullable
  public UpdateCodedTaskQuantityDialogFragment getDialogFragment() {
    return dialogFragment;
  }

  public abstract void setLabel(@Nullable String label);

  @Nullable
  public String getLabel() {
    return label;
  }

  public abstract void setDescription(@Nullable String description);

  @Nullable
  public String getDescription() {
    return description;
  }

  public abstract void setCode(@Nullable String code);

  @Nullable
  public String getCode() {
    return code;
  }

  public abstract void setTaskName(@Nullable String taskName);

  @Nullable
  public String getTaskName() {
    return taskName;
  }

  public abstract void setUnitName(@Nullable String unitName);

  @Nullable
  public String getUnitName() {
    return unitName;
  }

  public abstract void setTask(@Nullable Task task);

  @Nullable
  public Task getTask() {
    return task;
  }

  @NonNull
  public static CodedItemQuantityDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and delegates through the overload with no parent, so the layout
    // is inflated detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CodedItemQuantityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The two-argument form picks the default component. With attachToRoot true, the inflated
    // views are added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CodedItemQuantityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates visit_coded_item_quantity_dialog_fragment and casts the result. The cast throws
    // ClassCastException if the object created for that layout is of another type.
    return ((CodedItemQuantityDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.visit_coded_item_quantity_dialog_fragment, root, attachToRoot, component));
  }

  @NonNull
  @Deprecated
  public static CodedItemQuantityDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with a null parent and attachToRoot false, so the returned root
    // is not added to any parent here.
    return ((CodedItemQuantityDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.visit_coded_item_quantity_dialog_fragment, null, false, component));
  }

  public static CodedItemQuantityDialogBinding bind(@NonNull View view) {
    // Binds an already-inflated view instead of inflating one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CodedItemQuantityDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so the base class can resolve the binding type. The view must
    // therefore come from this layout, or the cast fails.
    return (CodedItemQuantityDialogBinding)ViewDataBinding.bind(component, view, R.layout.visit_coded_item_quantity_dialog_fragment);
  }
}
