/*
 * Binds the activation-check layout to an ActivationCheckScreenViewModel and an
 * ActivationCheckScreenFragment. Setters and observed-field callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits, re-reads just the
 * values whose bits are set and writes them into the views. Four ObservableFields of the view
 * model drive the loading overlay, two texts and which group of views gets the show-reactivation
 * flag, while the fragment supplies the two button click handlers. The two InverseBindingListeners
 * work the other way, copying text from messageText and statusText back into the view model's
 * fields.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.shell.ui.ActivationCheckScreenFragment;
import com.lanlevia.shell.ui.viewmodels.ActivationCheckScreenViewModel;

public class ActivationCheckScreenBindingImpl extends ActivationCheckScreenBinding  {

    /**
     * mapBindings gets no included layouts and one id-only view: activationTitle is placed at
     * index 8 of the bindings array by its view id, and this class writes no data to it.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activationTitle, 8);
    }
    // views
    @NonNull
    private final LanleViaProgressBar progressBar;
    @NonNull
    private final FrameLayout loadingContainer;
    @NonNull
    private final RelativeLayout rootLayout;
    // variables
    private CheckActivationClickListener checkActivationListener;
    private ReactivateClickListener reactivateListener;
    /**
     * Bit set of pending work: 0x1 loading, 0x2 error title, 0x4 status text, 0x8
     * show-reactivation, 0x10 fragment, 0x20 view model, 0x40 full rebind. It starts as -1 (every
     * bit) until the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private InverseBindingListener activationErrorTitleCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to viewModel.getActivationErrorTitle()
            String viewModelActivationErrorTitleViewModelActivationErrorTitle = TextViewBindingAdapter.getTextString(messageText);
            // localize variables for thread safety
            ActivationCheckScreenViewModel viewModel = ActivationCheckScreenBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getActivationErrorTitle()
            ObservableField<String> viewModelActivationErrorTitle = null;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelActivationErrorTitle = viewModel.getActivationErrorTitle();
                // viewModel.getActivationErrorTitle() != null
                boolean viewModelActivationErrorTitleJavaLangObjectNull = false;

                viewModelActivationErrorTitleJavaLangObjectNull = (viewModelActivationErrorTitle) != (null);
                if (viewModelActivationErrorTitleJavaLangObjectNull) {

                    viewModelActivationErrorTitle.set(((java.lang.String) viewModelActivationErrorTitleViewModelActivationErrorTitle));
                }
            }
        }
    };
    /**
     * Same write-back for statusText into the status-text field, which then marks bit 0x4 through
     * onChangeActivationStatusText.
     */
    private InverseBindingListener activationStatusTextCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to viewModel.getActivationStatusText()
            String viewModelActivationStatusTextViewModelActivationStatusText = TextViewBindingAdapter.getTextString(statusText);
            // localize variables for thread safety
            ActivationCheckScreenViewModel viewModel = ActivationCheckScreenBindingImpl.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getActivationStatusText()
            ObservableField<String> viewModelActivationStatusText = null;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelActivationStatusText = viewModel.getActivationStatusText();
                // viewModel.getActivationStatusText() != null
                boolean viewModelActivationStatusTextJavaLangObjectNull = false;

                viewModelActivationStatusTextJavaLangObjectNull = (viewModelActivationStatusText) != (null);
                if (viewModelActivationStatusTextJavaLangObjectNull) {

                    viewModelActivationStatusText.set(((java.lang.String) viewModelActivationStatusTextViewModelActivationStatusText));
                }
            }
        }
    };

    /**
     * mapBindings walks the inflated tree and fills a 9-slot array, indices 0 to 8, using binding
     * tags or the id table above.
     */
    public ActivationCheckScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivationCheckScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed-field slots, matching localFieldId 0 to 3 in
        // onFieldChange and the updateRegistration calls in executeBindings.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        // Clearing each tag removes the marker mapBindings used to locate the view; setRootTag
        // then stores this binding on the root view.
        this.primaryButton.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.secondaryButton.setTag(null);
        this.statusText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingContainer = (android.widget.FrameLayout) bindings[6];
        this.loadingContainer.setTag(null);
        this.progressBar = (com.lanlevia.common.ui.controls.LanleViaProgressBar) bindings[7];
        this.progressBar.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the first executeBindings pass writes every view.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use, so a bit set on another thread is
        // seen.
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
        // Variable ids 27 and 51 route to the two typed setters; any other id returns false so the
        // caller knows this layout has no such variable.
        if (27 == variableId) {
            setFragment((com.lanlevia.shell.ui.ActivationCheckScreenFragment) variable);
        }
        else if (51 == variableId) {
            setViewModel((com.lanlevia.shell.ui.viewmodels.ActivationCheckScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing replaces pending bits with 0x40, which every mask in
            // executeBindings includes, so all views are rewritten.
            this.mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObj, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 loading, 1 error title, 2 status
        // text, 3 show-reactivation. Returning true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((ObservableField) localFieldObj, fieldId);
            case 1 :
                return onChangeActivationErrorTitle((ObservableField) localFieldObj, fieldId);
            case 2 :
                return onChangeActivationStatusText((ObservableField) localFieldObj, fieldId);
            case 3 :
                return onChangeShowReactivation((ObservableField) localFieldObj, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(ObservableField<Boolean> Loading, int fieldId) {
        // fieldId 0 is the notification for the field's whole value; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivationErrorTitle(ObservableField<String> ActivationErrorTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivationStatusText(ObservableField<String> ActivationStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowReactivation(ObservableField<Boolean> ShowReactivation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFragment(@Nullable com.lanlevia.shell.ui.ActivationCheckScreenFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // Bit 0x10 falls only inside the 0x50 mask, so a new fragment rebuilds the click
            // listeners and touches no other view.
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.lanlevia.shell.ui.viewmodels.ActivationCheckScreenViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 lies in every view-model mask (0x61, 0x62, 0x64, 0x68), so a new view model
            // re-reads all four fields and moves each registration slot to the new model's field.
            this.mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock: a change arriving while views are written sets
            // fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ActivationCheckScreenFragment Fragment = fragment;
        ActivationCheckScreenViewModel ViewModel = viewModel;
        // click listeners bound to the fragment, null while there is no fragment
        CheckActivationClickListener fragmentCheckActivation = null;
        ReactivateClickListener fragmentReactivate = null;
        boolean loading = false;
        String activationErrorTitle = null;
        String activationStatusText = null;
        boolean showReactivation = false;
        boolean hideReactivation = false;

        // Runs on a fragment change or full rebind and only while a fragment is set; the two
        // listener objects are created once and reused. With no fragment both locals stay null,
        // and the buttons below receive a null listener.
        if ((dirtyFlags & 0x50L) != 0 && Fragment != null) {
            if (checkActivationListener == null) {
                checkActivationListener = new CheckActivationClickListener();
            }
            fragmentCheckActivation = checkActivationListener.setFragment(Fragment);
            if (reactivateListener == null) {
                reactivateListener = new ReactivateClickListener();
            }
            fragmentReactivate = reactivateListener.setFragment(Fragment);
        }
        // 0x6f covers the four field bits plus view model and full rebind, and each inner block
        // then checks its own bit. Example: only the loading field changes, so dirtyFlags is 0x1,
        // only the 0x61 block runs and only the loading views are updated below.
        if ((dirtyFlags & 0x6fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<Boolean> viewModelLoading = null;
                if (ViewModel != null) {
                    viewModelLoading = ViewModel.getLoading();
                }
                // Points slot 0 at the current field, or at nothing when the view model is null,
                // so later sets reach onFieldChange; safeUnbox turns a null value into false.
                updateRegistration(0, viewModelLoading);
                loading = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableField<String> viewModelActivationErrorTitle = null;
                if (ViewModel != null) {
                    viewModelActivationErrorTitle = ViewModel.getActivationErrorTitle();
                }
                updateRegistration(1, viewModelActivationErrorTitle);
                if (viewModelActivationErrorTitle != null) {
                    activationErrorTitle = viewModelActivationErrorTitle.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableField<String> viewModelActivationStatusText = null;
                if (ViewModel != null) {
                    viewModelActivationStatusText = ViewModel.getActivationStatusText();
                }
                updateRegistration(2, viewModelActivationStatusText);
                if (viewModelActivationStatusText != null) {
                    activationStatusText = viewModelActivationStatusText.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableField<Boolean> viewModelShowReactivation = null;
                if (ViewModel != null) {
                    viewModelShowReactivation = ViewModel.getShowReactivation();
                }
                updateRegistration(3, viewModelShowReactivation);
                Boolean showReactivationValue = null;
                if (viewModelShowReactivation != null) {
                    showReactivationValue = viewModelShowReactivation.get();
                }
                showReactivation = ViewDataBinding.safeUnbox(showReactivationValue);
                // A null or false value gives showReactivation false and hideReactivation true, so
                // the primary button and title get true while the message and secondary button get
                // false.
                hideReactivation = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(showReactivationValue));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x50L) != 0) {
            BindingUtils.setOnClickListener(this.primaryButton, fragmentCheckActivation);
            BindingUtils.setOnClickListener(this.secondaryButton, fragmentReactivate);
        }
        // The two groups always receive opposite flags from the same field value.
        if ((dirtyFlags & 0x68L) != 0) {
            BindingUtils.setVisibility(this.primaryButton, hideReactivation);
            BindingUtils.setVisibility(this.titleText, hideReactivation);
            BindingUtils.setVisibility(this.messageText, showReactivation);
            BindingUtils.setVisibility(this.secondaryButton, showReactivation);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, activationErrorTitle);
        }
        // The text watchers that feed the inverse listeners are attached only on a full rebind,
        // since the listener objects never change.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.messageText, null, null, null, activationErrorTitleCallback);
            TextViewBindingAdapter.setTextWatcher(this.statusText, null, null, null, activationStatusTextCallback);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.statusText, activationStatusText);
        }
        // The same loading flag goes to both the overlay container and the progress bar.
        if ((dirtyFlags & 0x61L) != 0) {
            BindingUtils.setVisibility(this.loadingContainer, loading);
            BindingUtils.setVisibility(this.progressBar, loading);
        }
    }
    // Listeners
    public static class CheckActivationClickListener implements android.view.View.OnClickListener{
        /**
         * Target of the click. setFragment returns this listener only for a non-null fragment and
         * null otherwise, so the caller can pass the result straight to the button.
         */
        private ActivationCheckScreenFragment fragment;
        public CheckActivationClickListener setFragment(ActivationCheckScreenFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.checkActivation(arg0);
        }
    }
    /**
     * Same pattern as CheckActivationClickListener, used for the secondary button and forwarding
     * the click to reactivate.
     */
    public static class ReactivateClickListener implements android.view.View.OnClickListener{
        private ActivationCheckScreenFragment fragment;
        public ReactivateClickListener setFragment(ActivationCheckScreenFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.reactivate(arg0);
        }
    }
}
