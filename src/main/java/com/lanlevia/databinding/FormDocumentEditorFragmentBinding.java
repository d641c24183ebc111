/*
 * Declares the typed handle for the document editor layout. It holds public references to the
 * FingerPaintImageView drawing surface, its container, the stroke width slider, and the pen,
 * eraser, colour, clear, undo and redo image views. It also has two bindable variables, the editor
 * fragment and its view model. Subclasses implement both setters, while the getters read the
 * protected fields. The static inflate and bind overloads route to ViewDataBinding with this
 * layout, using the default component when none is supplied.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.controls.FingerPaintImageView;
import com.lanlevia.forms.ui.DocumentEditorFragment;
import com.lanlevia.forms.ui.viewmodels.DocumentEditorViewModel;

public abstract class FormDocumentEditorFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView colorDot;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView undoButton;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final ImageView penButton;

  @NonNull
  public final ImageView eraserIcon;

  @NonNull
  public final ImageView eraserButton;

  @NonNull
  public final FrameLayout canvasContainer;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FingerPaintImageView drawingView;

  @NonNull
  public final SeekBar strokeWidthSeekBar;

  /**
   * getFragment returns this field as is; setFragment is abstract here, so storing it depends on
   * the subclass.
   */
  @Bindable
  protected DocumentEditorFragment mFragment;

  /**
   * Read back by getViewModel; setViewModel is left to a subclass in the same way.
   */
  @Bindable
  protected DocumentEditorViewModel mViewModel;

  /**
   * Parameter order differs from field order, with rootLayout first and undoButton last. Each view
   * is assigned by name, so callers must follow this parameter order, not the order the fields are
   * declared in.
   */
  protected FormDocumentEditorFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootLayout, ImageView colorDot, ImageView eraserIcon,
      ImageView redoButton, FingerPaintImageView drawingView, ImageView clearButton,
      ImageView eraserButton, ImageView penButton, SeekBar strokeWidthSeekBar,
      FrameLayout canvasContainer, ImageView undoButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.colorDot = colorDot;
    this.eraserIcon = eraserIcon;
    this.redoButton = redoButton;
    this.drawingView = drawingView;
    this.clearButton = clearButton;
    this.eraserButton = eraserButton;
    this.penButton = penButton;
    this.strokeWidthSeekBar = strokeWidthSeekBar;
    this.canvasContainer = canvasContainer;
    this.undoButton = undoButton;
  }

  public abstract void setFragment(@Nullable DocumentEditorFragment fragment);

  @Nullable
  public DocumentEditorFragment getFragment() {
    return mFragment;
  }

  public abstract void setViewModel(@Nullable DocumentEditorViewModel viewModel);

  @Nullable
  public DocumentEditorViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * No parent and not attached; delegates to the component overload with the default component.
   */
  @NonNull
  public static FormDocumentEditorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout is added to root only when attachToRoot is true.
   */
  @NonNull
  public static FormDocumentEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FormDocumentEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FormDocumentEditorFragmentBinding>inflateInternal(inflater, R.layout.form_document_editor_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FormDocumentEditorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FormDocumentEditorFragmentBinding>inflateInternal(inflater, R.layout.form_document_editor_fragment, null, false, component);
  }

  /**
   * For a view tree already inflated from form_document_editor_fragment, using the default
   * component.
   */
  public static FormDocumentEditorFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FormDocumentEditorFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FormDocumentEditorFragmentBinding)bind(component, view, R.layout.form_document_editor_fragment);
  }
}
