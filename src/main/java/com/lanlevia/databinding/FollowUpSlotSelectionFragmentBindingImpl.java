/*
 * Binds the follow-up slot selection screen to a slot selection view model and passes a contact
 * banner view model to the included banner binding. The view model's five observables (error
 * image, busy flag, busy message, error flag and error message) each get their own slot, 1 to 5.
 * Setters and change callbacks set dirty bits, which executeBindings later reads and clears under
 * the lock. The bits are 0x1 banner binding, 0x2 error image, 0x4 busy, 0x8 busy message, 0x10
 * error flag, 0x20 error message, 0x40 slot view model, 0x80 banner view model and 0x100 full
 * invalidation. Invalidation, pending checks and the lifecycle owner are forwarded to the banner
 * binding, and each pass ends by running its bindings.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.FollowUpSlotSelectionViewModel;

public class FollowUpSlotSelectionFragmentBindingImpl extends FollowUpSlotSelectionFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Ten binding slots in all; slot 0, the root layout, includes the contact banner layout,
        // whose binding lands at index 8.
        includes = new ViewDataBinding.IncludedLayouts(10);
        includes.setIncludes(0, new String[] {"contact_banner_layout"}, new int[] {8}, new int[] {R.layout.contact_banner_layout});
        viewsWithIds = new SparseIntArray();
        // The toolbar and the progress bar are found by id rather than by tag, at indexes 7 and 9.
        viewsWithIds.put(R.id.slotSelectionToolbar, 7);
        viewsWithIds.put(R.id.followupSlotProgressBar, 9);
    }
    // views
    @NonNull
    private final ScrollView scrollView;

    public FollowUpSlotSelectionFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private FollowUpSlotSelectionFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 observable slots: slot 0 holds the included banner binding and slots 1 to 5 hold the
        // view model's observables, matching onFieldChange.
        super(bindingComponent, root, 6
            , (com.lanlevia.databinding.ContactBannerLayoutBinding) bindings[8]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[2]
            , (LanleViaProgressBar) bindings[9]
            , (RecyclerView) bindings[3]
            , (View) bindings[7]
            );
        // Makes this binding the banner binding's container, so rebind requests from the banner
        // are routed through this one.
        this.setContainedBinding(this.contactBannerLayout);
        this.errorImage.setTag(null);
        this.errorMessage.setTag(null);
        this.slotSelectionLayout.setTag(null);
        this.busyLayout.setTag(null);
        this.busyMessage.setTag(null);
        this.scrollView = (ScrollView) bindings[4];
        this.scrollView.setTag(null);
        this.slotList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x100 alone lies in every mask executeBindings tests, so this forces a full refresh;
            // the banner binding keeps its own bits, so it is invalidated separately.
            mDirtyFlags = 0x100L;
        }
        contactBannerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the banner binding counts as pending here, because it is only flushed
        // from this binding's executeBindings.
        if (contactBannerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout observes with the same lifecycle.
        this.contactBannerLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 12 and 4 are this layout's variable ids; any other id returns false.
        if (12 == variableId) {
            setFollowUpSlotSelectionViewModel((FollowUpSlotSelectionViewModel) variable);
        }
        else if (4 == variableId) {
            setContactBannerViewModel((ContactBannerViewModel) variable);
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
            // 0x80 is tested only by mask 0x180, so a new banner view model is just handed to the
            // included binding.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setFollowUpSlotSelectionViewModel(@Nullable FollowUpSlotSelectionViewModel FollowUpSlotSelectionViewModel) {
        this.followUpSlotSelectionViewModel = FollowUpSlotSelectionViewModel;
        synchronized(this) {
            // 0x40 is in every view-model mask (0x142, 0x144, 0x148, 0x150, 0x160), so swapping
            // the view model re-reads and re-registers all five observables.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These slot numbers match the updateRegistration calls in executeBindings; returning true
        // means the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeContactBanner((com.lanlevia.databinding.ContactBannerLayoutBinding) object, fieldId);
            case 1 :
                return onChangeErrorImage((ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeBusy((ObservableField<Boolean>) object, fieldId);
            case 3 :
                return onChangeBusyMessage((ObservableField<Integer>) object, fieldId);
            case 4 :
                return onChangeHasError((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeErrorMessage((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContactBanner(com.lanlevia.databinding.ContactBannerLayoutBinding ContactBanner, int fieldId) {
        // As in each handler below, only field id 0, a change of the whole observable, sets the
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorImage(ObservableField<Integer> ErrorImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBusy(ObservableField<Boolean> Busy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBusyMessage(ObservableField<Integer> BusyMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHasError(ObservableBoolean HasError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorMessage(ObservableField<String> ErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear happen in one locked step, so changes made during the update set
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        FollowUpSlotSelectionViewModel viewModel = followUpSlotSelectionViewModel;
        ContactBannerViewModel contactBannerViewModel = this.contactBannerViewModel;
        ObservableField<Integer> viewModelErrorImage = null;
        Integer errorImageGet = null;
        ObservableField<Boolean> viewModelBusy = null;
        boolean viewModelBusyGet = false;
        boolean notViewModelBusyGet = false;
        ObservableField<Integer> viewModelBusyMessage = null;
        int viewModelBusyMessageGet = 0;
        ObservableBoolean viewModelHasError = null;
        boolean viewModelHasErrorGet = false;
        ObservableField<String> viewModelErrorMessage = null;
        String viewModelErrorMessageGet = null;

        // Example: the error image field fires and sets 0x2; only mask 0x142 contains it, so only
        // the error image is re-read and redrawn.
        if ((dirtyFlags & 0x142L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorImage
                        viewModelErrorImage = viewModel.getErrorImage();
                    }
                    // Replaces the observable in slot 1; with no view model this is null, which
                    // stops updates from a previous one.
                    updateRegistration(1, viewModelErrorImage);

                    if (viewModelErrorImage != null) {
                        // read viewModel.errorImage.get()
                        errorImageGet = viewModelErrorImage.get();
                    }
        }
        if ((dirtyFlags & 0x144L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.busy
                        viewModelBusy = viewModel.isBusy();
                    }
                    updateRegistration(2, viewModelBusy);

                    // read android.databinding.safeUnbox(viewModel.busy.get())
                    viewModelBusyGet = ViewDataBinding.safeUnbox(viewModelBusy != null ? viewModelBusy.get() : null);
                    // The negation drives the slot list, so it and the busy layout always receive
                    // opposite values.
                    notViewModelBusyGet = !viewModelBusyGet;
        }
        if ((dirtyFlags & 0x148L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.busyMessage
                        viewModelBusyMessage = viewModel.getBusyMessage();
                    }
                    updateRegistration(3, viewModelBusyMessage);

                    // read android.databinding.safeUnbox(viewModel.busyMessage.get())
                    viewModelBusyMessageGet = ViewDataBinding.safeUnbox(viewModelBusyMessage != null ? viewModelBusyMessage.get() : null);
        }
        if ((dirtyFlags & 0x150L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasError
                        viewModelHasError = viewModel.getHasError();
                    }
                    updateRegistration(4, viewModelHasError);

                    if (viewModelHasError != null) {
                        // read viewModel.hasError.get()
                        viewModelHasErrorGet = viewModelHasError.get();
                    }
        }
        if ((dirtyFlags & 0x160L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    updateRegistration(5, viewModelErrorMessage);

                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.get()
                        viewModelErrorMessageGet = viewModelErrorMessage.get();
                    }
        }

        // batch finished
        if ((dirtyFlags & 0x180L) != 0) {
            // Runs for a new banner view model or a full invalidation; the banner binds the value
            // when it is flushed at the end of this pass.
            this.contactBannerLayout.setContactBannerViewModel(contactBannerViewModel);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            BindingUtils.setBackgroundDrawable(this.errorImage, errorImageGet);
        }
        if ((dirtyFlags & 0x160L) != 0) {
            TextViewBindingAdapter.setText(this.errorMessage, viewModelErrorMessageGet);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            // busyLayout gets the busy flag and slotList gets its negation, both computed in the
            // same pass.
            BindingUtils.setVisibility(this.busyLayout, viewModelBusyGet);
            BindingUtils.setVisibility(this.slotList, notViewModelBusyGet);
        }
        if ((dirtyFlags & 0x148L) != 0) {
            // Calls the int overload of setText, which reads the value as a string resource id.
            this.busyMessage.setText(viewModelBusyMessageGet);
        }
        if ((dirtyFlags & 0x150L) != 0) {
            // The scroll view follows the error flag, not the message; the message text is set on
            // its own bit above.
            BindingUtils.setVisibility(this.scrollView, viewModelHasErrorGet);
        }
        // Flushes the banner binding's pending work, including a view model handed to it above,
        // within this same pass.
        ViewDataBinding.executeBindingsOn(contactBannerLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
