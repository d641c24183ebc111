/*
 * Binds an error panel (an image, a message and a button) to a view model's observable error text
 * and error image, and to a listeners object whose add-address callback the button fires. Setters
 * and observable callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock and refreshes only the views whose masks match.
 * The bits are 0x1 for a message change, 0x2 for an image change, 0x4 for new listeners, 0x8 for a
 * new view model and 0x10 for full invalidation.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.forms.ui.IAddressLookupSearchListenersContext;
import com.lanlevia.forms.ui.viewmodels.AddressLookupSearchViewModel;

public class AddressLookupSearchErrorBindingImpl extends AddressLookupSearchErrorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    private OnAddAddressClickListener addAddressListener;

    public AddressLookupSearchErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the root's tagged views into a four-slot array: index 0 is the root layout, 1 the
        // image, 2 the text and 3 the button; no included layouts or extra ids are needed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private AddressLookupSearchErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 watches the error message and slot 1 the
        // error image.
        super(bindingComponent, root, 2
            , (Button) bindings[3]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.lookupButton.setTag(null);
        this.errorImage.setTag(null);
        this.errorText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind, so the views are filled even before
        // any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs: 0x10 lies in every mask executeBindings tests (0x14,
            // 0x19, 0x1a), so this one bit forces a full refresh.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 27 and 51 are the only variable ids this layout accepts; any other id returns false so
        // the caller can tell the variable was not taken.
        if (27 == variableId) {
            setListeners((IAddressLookupSearchListenersContext) variable);
        }
        else if (51 == variableId) {
            setViewModel((AddressLookupSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListeners(@Nullable IAddressLookupSearchListenersContext Listeners) {
        this.mListeners = Listeners;
        synchronized(this) {
            // Only 0x4 is set, so new listeners rebind the click listener but leave the text and
            // image alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable AddressLookupSearchViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in masks 0x19 and 0x1a, so a new view model re-reads and re-registers both
            // observables, while the click listener is left as it is.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true reports a change
        // that needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeErrorMessage((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeErrorImage((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeErrorMessage(ObservableField<String> ErrorMessage, int fieldId) {
        // Only field id 0, meaning the whole observable changed, sets the dirty bit; other ids are
        // ignored.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IAddressLookupSearchListenersContext listeners = mListeners;
        AddressLookupSearchViewModel viewModel = mViewModel;
        OnAddAddressClickListener onAddAddressClickListener = null;
        ObservableField<String> viewModelErrorMessage = null;
        String errorMessageGet = null;
        Integer errorImageGet = null;
        ObservableField<Integer> viewModelErrorImage = null;

        // When listeners is null this block is skipped, so a null click listener is set below and
        // the button has no handler.
        if ((dirtyFlags & 0x14L) != 0 && listeners != null) {
            // A single stub is created lazily and reused; only its target is swapped.
            if (this.addAddressListener == null) {
                this.addAddressListener = new OnAddAddressClickListener();
            }
            onAddAddressClickListener = this.addAddressListener.setListenerAndListeners(listeners);
        }
        // Example: the message field fires and sets 0x1; mask 0x19 matches but 0x1a does not, so
        // only the text is re-read and re-set.
        if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    // Replaces whatever sat in slot 0; with no view model, null is registered, so
                    // an earlier field stops notifying this binding.
                    updateRegistration(0, viewModelErrorMessage);

                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.get()
                        errorMessageGet = viewModelErrorMessage.get();
                    }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorImage
                        viewModelErrorImage = viewModel.getErrorImage();
                    }
                    updateRegistration(1, viewModelErrorImage);

                    if (viewModelErrorImage != null) {
                        // read viewModel.errorImage.get()
                        errorImageGet = viewModelErrorImage.get();
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x14L) != 0) {
                BindingUtils.setOnClickListener(this.lookupButton, onAddAddressClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                BindingUtils.setBackgroundDrawable(this.errorImage, errorImageGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
                TextViewBindingAdapter.setText(this.errorText, errorMessageGet);
        }
    }
        // Listener Stub Implementations
    public static class OnAddAddressClickListener implements android.view.View.OnClickListener{
        private IAddressLookupSearchListenersContext listener;

        public OnAddAddressClickListener setListenerAndListeners(IAddressLookupSearchListenersContext value) {
            this.listener = value;
            // Returning null for a null target lets the caller clear the button's listener instead
            // of installing one that would call through null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the current listeners object.
            listener.onAddAddressClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
