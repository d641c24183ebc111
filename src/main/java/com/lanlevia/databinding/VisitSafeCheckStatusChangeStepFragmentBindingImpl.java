/*
 * Binds the safe-check status step to a SafeCheckViewModel whose four LiveData values drive the
 * visibility of the progress bar and the content container, the title text and the action button
 * label. setViewModel and LiveData changes set dirty bits and request a rebind. executeBindings
 * reads only the values whose bits are set and writes the matching views. The action button
 * forwards taps through a PositionClickListener to onPositionClick, which asks the view model to
 * perform its action.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.viewmodels.SafeCheckViewModel;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.generated.callback.PositionClickListener;

public class VisitSafeCheckStatusChangeStepFragmentBindingImpl extends VisitSafeCheckStatusChangeStepFragmentBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar and the error icon are reached by id at indices 5 and 6; this class writes
        // nothing to them.
        sViewsWithIds.put(R.id.visitSafeCheckToolbar, 5);
        sViewsWithIds.put(R.id.safeCheckErrorIcon, 6);
    }
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout2;
    @androidx.annotation.NonNull
    private final LanleViaProgressBar progressBar;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    /**
     * 0x1 and 0x2 the two in-progress slots, 0x4 message, 0x8 action message, 0x10 view model,
     * 0x20 full rebind; starts at -1 until invalidateAll narrows it.
     */
    private long mDirtyFlags = -1L;

    public VisitSafeCheckStatusChangeStepFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VisitSafeCheckStatusChangeStepFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observed-field slots, one for each updateLiveDataRegistration call in executeBindings.
        super(bindingComponent, root, 4
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[5]
            );
        // rootLayout2 is the layout root at index 0, distinct from the base class's rootLayout at
        // index 2, the container whose visibility executeBindings sets from the in-progress value.
        this.rootLayout2 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.progressBar = (com.lanlevia.common.ui.controls.LanleViaProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId , @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 51 is accepted; any other returns false.
        if (51 == variableId) {
            setViewModel((com.lanlevia.appinterop.safehub.viewmodels.SafeCheckViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits with 0x20, which every mask in executeBindings includes.
            this.mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObj, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings; a new
        // LiveData value arrives as fieldId 0 and sets that slot's bit.
        switch (localFieldId) {
            case 0 :
                return onChangeCheckingState((androidx.lifecycle.LiveData) localFieldObj, fieldId);
            case 1 :
                return onChangeSafeState((androidx.lifecycle.LiveData) localFieldObj, fieldId);
            case 2 :
                return onChangeTitleText((androidx.lifecycle.LiveData) localFieldObj, fieldId);
            case 3 :
                return onChangeErrorText((androidx.lifecycle.LiveData) localFieldObj, fieldId);
        }
        return false;
    }
    private boolean onChangeCheckingState(androidx.lifecycle.LiveData<Boolean> CheckingState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSafeState(androidx.lifecycle.LiveData<Boolean> SafeState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleText(androidx.lifecycle.LiveData<String> TitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorText(androidx.lifecycle.LiveData<String> ErrorText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.lanlevia.appinterop.safehub.viewmodels.SafeCheckViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in all four masks, so a new view model re-reads and re-registers every
            // LiveData slot.
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a value posted while views are written sets
            // fresh bits for another pass.
            mDirtyFlags = 0;
        }
        SafeCheckViewModel ViewModel = viewModel;
        // content is shown while no check is in progress
        boolean contentVisible = false;
        // progress bar is shown while a check is in progress
        boolean progressVisible = false;
        // values for ViewModel.getMessage()
        String ViewModelMessage = null;
        // values for ViewModel.getActionMessage()
        String ViewModelActionMessage = null;

        // 0x3f covers every field bit, the view model and full rebind. Example: the message
        // LiveData gets a value, onChangeTitleText sets 0x4, so only the 0x34 block reads
        // getMessage() and only titleText is rewritten.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                LiveData CheckingState = null;
                if (ViewModel != null) {
                    CheckingState = ViewModel.getInProgress();
                }
                // LiveData slots are observed only while the binding has a lifecycle owner. A null
                // view model or null value unboxes to false, which makes contentVisible true.
                updateLiveDataRegistration(0, CheckingState);
                contentVisible = !ViewDataBinding.safeUnbox(CheckingState != null ? (Boolean) CheckingState.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                LiveData SafeState = null;
                if (ViewModel != null) {
                    SafeState = ViewModel.getInProgress();
                }
                updateLiveDataRegistration(1, SafeState);
                // progressVisible is the in-progress value itself, the opposite of contentVisible
                // for the same value.
                progressVisible = ViewDataBinding.safeUnbox(SafeState != null ? (Boolean) SafeState.getValue() : null);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                LiveData ViewModelMessage1 = null;
                if (ViewModel != null) {
                    ViewModelMessage1 = ViewModel.getMessage();
                }
                updateLiveDataRegistration(2, ViewModelMessage1);
                if (ViewModelMessage1 != null) {
                    ViewModelMessage = (String) ViewModelMessage1.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                LiveData ViewModelActionMessage1 = null;
                if (ViewModel != null) {
                    ViewModelActionMessage1 = ViewModel.getActionMessage();
                }
                updateLiveDataRegistration(3, ViewModelActionMessage1);
                if (ViewModelActionMessage1 != null) {
                    ViewModelActionMessage = (String) ViewModelActionMessage1.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x32L) != 0) {
            BindingUtils.setVisibility(this.progressBar, progressVisible);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            BindingUtils.setVisibility(this.rootLayout, contentVisible);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, ViewModelMessage);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, ViewModelActionMessage);
        }
        // The click listener object never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            BindingUtils.setOnClickListener(this.actionButton, mCallback);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        SafeCheckViewModel viewModel = this.viewModel;

        // With no view model the tap does nothing; the position argument is not used.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.performAction();
        }
    }
}
