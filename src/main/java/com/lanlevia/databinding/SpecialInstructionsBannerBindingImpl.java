/*
 * Concrete binding for the special instructions banner. Its only bound behaviour is the button's
 * click listener, which forwards clicks to the IVisitDetailListenersContext given to setContext.
 * setContext marks a dirty bit and requests a rebind. executeBindings then reuses one listener
 * object, points it at the current context and installs it on the button.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;

public class SpecialInstructionsBannerBindingImpl extends SpecialInstructionsBannerBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

  @Nullable
  private static final SparseIntArray viewIdToIndex;
  static {
    // The icon and text are found by id at slots 2 and 3; the button comes from its binding tag at
    // slot 1 and the root at slot 0.
    viewIdToIndex = new SparseIntArray();
    viewIdToIndex.put(R.id.specialInstructionIcon, 2);
    viewIdToIndex.put(R.id.specialInstructionText, 3);
  }
  // views
  @NonNull
  private final ConstraintLayout root;
  // variables
  private SpecialInstructionsBannerBindingImpl.SpecialInstructionsClickListener clickListener;
  // dirty flag
  private  long dirtyFlags = -1;
  public SpecialInstructionsBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, viewIdToIndex));
  }
  private SpecialInstructionsBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observables are watched (local field count 0), so onFieldChange always returns false.
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        );
    this.root = (ConstraintLayout) bindings[0];
    this.root.setTag(null);
    // Clears the binding tags used to find the root and button; setRootTag then stores this
    // binding on the root.
    this.button.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the full-rebind bit and 0x1 is the context bit; the mask 0x3 in executeBindings
      // covers both.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 26 is the id setContext passes to notifyPropertyChanged; any other id returns false.
    if (26 == variableId) {
      setContext((IVisitDetailListenersContext) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setContext(@Nullable IVisitDetailListenersContext Context) {
    this.context = Context;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

        // localize variables for thread safety
        // context
        IVisitDetailListenersContext context = this.context;
        // callbackPrimitiveFacade
        SpecialInstructionsClickListener callbackPrimitiveFacade = null;

        // With a null context the listener object is not touched and callbackPrimitiveFacade stays
        // null, so null is passed to the button below.
        if ((dirtyFlags & 0x3L) != 0 && context != null) {
                // read context
                if (clickListener == null) {
                    clickListener = new SpecialInstructionsClickListener();
                }
                // One listener instance lives for the whole life of the binding; only its context
                // is swapped.
                callbackPrimitiveFacade = clickListener.setContext(context);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            BindingUtils.setOnClickListener(this.button, callbackPrimitiveFacade);
        }
  }
  // Listener Stub Implementations
  public static class SpecialInstructionsClickListener implements android.view.View.OnClickListener{
    private IVisitDetailListenersContext context;

    public SpecialInstructionsClickListener setContext(IVisitDetailListenersContext context) {
      this.context = context;
      // Returns null for a null context so the button is handed no listener.
      return context == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Forwards the clicked view to onSpecialInstructionsClicked on the current context.
      this.context.onSpecialInstructionsClicked(arg0);
    }
  }
}
