/*
 * Binds the follow-up form capture layout, whose only data-driven part is a contact banner layout
 * included inside captureLayout. Setting the banner view model marks a dirty bit. executeBindings
 * then hands that view model to the included binding and always runs the included binding's
 * pending work. Invalidation, pending-binding checks and the lifecycle owner are forwarded to the
 * included binding as well.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.lanlevia.R;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.FollowUpFormCaptureViewModel;

public class FollowUpFormCaptureBindingImpl extends FollowUpFormCaptureBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(5);
  static {
    // Slot 1, captureLayout, includes contact_banner_layout, whose binding object lands in slot 2
    // of the five-slot array.
    INCLUDES.setIncludes(1
        , new String[] {"contact_banner_layout"}
        , new int[] {2}
        , new int[] {R.layout.contact_banner_layout});
  }
  @Nullable
  private static final SparseIntArray viewIdToIndex;
  static {
    viewIdToIndex = new SparseIntArray();
    // The list view at slot 3 and the submit button at slot 4 are found by id, not by binding tag.
    viewIdToIndex.put(android.R.id.list, 3);
    viewIdToIndex.put(R.id.submitFormFab, 4);
  }
  // views
  @Nullable
  private final ContactBannerLayoutBinding includedLayout;
  @NonNull
  private final RelativeLayout root;
  // dirty flag
  private  long dirtyFlags = -1;
  public FollowUpFormCaptureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, viewIdToIndex));
  }
  private FollowUpFormCaptureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observables are watched here (local field count 0), which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[1]
        , (ListView) bindings[3]
        , (ImageView) bindings[4]
        );
    this.captureLayout.setTag(null);
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    this.includedLayout = (ContactBannerLayoutBinding) bindings[2];
    // Makes this binding the container of the included one, so rebinds that the banner requests
    // are routed through this binding.
    setContainedBinding(this.includedLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the full-rebind bit and 0x1 is the banner view model bit; the mask 0x5 in
      // executeBindings covers both.
      dirtyFlags = 0x4L;
    }
    includedLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the banner counts as pending for this binding too.
    if (includedLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 4 is the id setContactBannerViewModel notifies with; 1 routes to setViewModel.
    if (4 == variableId) {
      setContactBannerViewModel((ContactBannerViewModel) variable);
    }
    else if (1 == variableId) {
      setViewModel((FollowUpFormCaptureViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setContactBannerViewModel(@Nullable ContactBannerViewModel ContactBannerViewModel) {
    this.contactBannerViewModel = ContactBannerViewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable FollowUpFormCaptureViewModel ViewModel) {
    // Only stores the view model. It sets no dirty bit, sends no notification and requests no
    // rebind, and executeBindings never reads it.
    this.viewModel = ViewModel;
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
    // contactBannerViewModel
    ContactBannerViewModel contactBannerViewModel = this.contactBannerViewModel;

        // Passes the banner view model down after a full rebind or after
        // setContactBannerViewModel; a null value is passed down as well.
        if ((dirtyFlags & 0x5L) != 0) {

            this.includedLayout.setContactBannerViewModel(contactBannerViewModel);
        }
        // Runs the banner's own pending bindings on every pass, even when this binding had no bits
        // set.
        executeBindingsOn(includedLayout);
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The included banner gets the same lifecycle owner as this binding.
    super.setLifecycleOwner(lifecycleOwner);
    includedLayout.setLifecycleOwner(lifecycleOwner);
  }
}
