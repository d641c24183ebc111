/*
 * Binds a dialog with one multiline EditText and an action button to a MultilineTextViewModel and
 * a MultilineTextDialogFragment. The text is two-way: the view model's multilineText is pushed
 * into the EditText, and edits flow back through mMultilineTextAttrChanged. The isEnabled field
 * switches editing and the button's visibility, and the fragment receives button clicks and
 * after-text events through two reusable listener objects. Dirty bits 0x1 and 0x2 mark the two
 * observable fields, 0x4 the fragment, 0x8 the view model and 0x10 a full invalidation;
 * executeBindings uses them to refresh only the affected views.
 */
package com.lanlevia.databinding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.forms.ui.MultilineTextDialogFragment;
import com.lanlevia.forms.ui.viewmodels.MultilineTextViewModel;

public class FormMultilineTextDialogBindingImpl extends MultilineTextDialogBinding   {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The toolbar and scroll view have no binding expressions; mapping them to slots 3 and 4
        // still hands their references to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.multilineTextScrollView, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mRootLayout;
    // listeners
    private UpdateAnswerClickListener mClickListener;
    /**
     * Both listener objects are created on first use and then re-pointed at each new fragment, so
     * a rebind does not allocate new ones.
     */
    private MultilineTextWatcher mTextWatcher;
    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mMultilineTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the watcher installed in executeBindings whenever the EditText changes, and
        // copies the current text into viewModel.multilineText. If the view model or its field is
        // null, the edit is not stored. The set() fires onChangeViewModelMultilineText, which
        // schedules a rebind that writes the same string back; the library's setText leaves the
        // view alone when the content is unchanged.
        @Override
        public void onChange() {
            // Inverse of viewModel.getMultilineText()
            //         is viewModel.getMultilineText().set((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
            // localize variables for thread safety
            // viewModel
            MultilineTextViewModel viewModel = FormMultilineTextDialogBindingImpl.this.viewModel;
            // viewModel.getMultilineText()
            androidx.databinding.ObservableField<java.lang.String> viewModelGetMultilineText = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelGetMultilineText = viewModel.getMultilineText();

                boolean viewModelGetMultilineTextJavaLangObjectNull = false;



                viewModelGetMultilineTextJavaLangObjectNull = (viewModelGetMultilineText) != (null);
                if (viewModelGetMultilineTextJavaLangObjectNull) {




                    viewModelGetMultilineText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

    public FormMultilineTextDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, EditText 1, button 2, and the id-mapped toolbar 3 and scroll view 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FormMultilineTextDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields, matching local ids 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2
            , (EditText) bindings[1]
            , (FloatingActionButton) bindings[2]
            , (ScrollView) bindings[4]
            , (View) bindings[3]
            );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.editText.setTag(null);
        this.actionButton.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask in executeBindings, so the first pass binds the listeners,
                // the enabled state and the text.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 27 sets the fragment and id 51 the view model, the same ids the setters pass to
        // notifyPropertyChanged. Any other id returns false, and a value of the wrong type throws
        // at the cast.
        if (27 == variableId) {
            setDialogFragment((MultilineTextDialogFragment) variable);
        } else if (51 == variableId) {
            setViewModel((MultilineTextViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogFragment(@Nullable MultilineTextDialogFragment DialogFragment) {
        this.dialogFragment = DialogFragment;
        synchronized(this) {
            // Bit 0x4 only reaches the listener block (mask 0x14), so a new fragment re-wires the
            // click listener and the watcher without re-reading the view model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable MultilineTextViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in masks 0x19 and 0x1a, so a new view model re-reads and re-registers
            // both fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids come from updateRegistration in executeBindings: 0 is isEnabled and 1 is
        // multilineText.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsEnabled((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelMultilineText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsEnabled(ObservableBoolean ViewModelIsEnabled, int fieldId) {
        // Only fieldId 0, the whole-value notification sent by set(), counts. Returning true makes
        // the binding request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMultilineText(androidx.databinding.ObservableField<java.lang.String> ViewModelMultilineText, int fieldId) {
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
        // Snapshot and clear under the lock, so changes made during this pass set fresh bits and
        // cause another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MultilineTextDialogFragment dialogFragment = this.dialogFragment;
        java.lang.String viewModelMultilineTextValue = null;
        ObservableBoolean viewModelIsEnabled = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMultilineText = null;
        UpdateAnswerClickListener dialogFragmentOnUpdateElementAnswerClicked = null;
        MultilineTextViewModel viewModel = this.viewModel;
        boolean viewModelIsEnabledValue = false;
        MultilineTextWatcher dialogFragmentAfterTextChanged = null;

        // When the fragment is null, both listener locals stay null, and the apply step installs
        // null for the click listener and the after-text callback.
        if ((dirtyFlags & 0x14L) != 0) {

                if (dialogFragment != null) {
                    // read dialogFragment::onUpdateElementAnswerClicked
                    if (mClickListener == null) {
                        mClickListener = new UpdateAnswerClickListener();
                    }
                    // withFragment returns null for a null fragment; here the fragment is
                    // non-null, so the same listener object comes back.
                    dialogFragmentOnUpdateElementAnswerClicked = mClickListener.withFragment(dialogFragment);
                    // read dialogFragment::afterTextChanged
                    if (mTextWatcher == null) {
                        mTextWatcher = new MultilineTextWatcher();
                    }
                    dialogFragmentAfterTextChanged = mTextWatcher.withFragment(dialogFragment);
                }
        }
        // 0x1b gates the two view model reads, and 0x19 and 0x1a then pick isEnabled and the text
        // separately. For example, typing changes only multilineText and sets 0x2, so only the
        // 0x1a blocks run and the enabled state is left alone.
        if ((dirtyFlags & 0x1bL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isEnabled
                        viewModelIsEnabled = viewModel.getIsEnabled();
                    }
                    updateRegistration(0, viewModelIsEnabled);


                    if (viewModelIsEnabled != null) {
                        // read viewModel.isEnabled.get()
                        viewModelIsEnabledValue = viewModelIsEnabled.get();
                    }


                    viewModelIsEnabledValue = ViewDataBinding.safeUnbox(viewModelIsEnabledValue);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.multilineText
                        viewModelMultilineText = viewModel.getMultilineText();
                    }
                    updateRegistration(1, viewModelMultilineText);


                    if (viewModelMultilineText != null) {
                        // read viewModel.multilineText.get()
                        viewModelMultilineTextValue = viewModelMultilineText.get();
                    }
            }
        }
        // When disabled, the EditText neither accepts edits nor takes focus, and the button's
        // visibility follows the same flag. With a null view model or field, the value is false.
        if ((dirtyFlags & 0x19L) != 0) {

            this.editText.setEnabled(viewModelIsEnabledValue);
            this.editText.setFocusable(viewModelIsEnabledValue);
            BindingUtils.setVisibility(this.actionButton, viewModelIsEnabledValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, viewModelMultilineTextValue);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Installs one watcher that calls the fragment's afterTextChanged and then the inverse
            // listener, so the view model receives each edit. It runs only on a fragment change or
            // a full invalidation, which includes the first bind.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, null, null, dialogFragmentAfterTextChanged, mMultilineTextAttrChanged);
            BindingUtils.setOnClickListener(this.actionButton, dialogFragmentOnUpdateElementAnswerClicked);
        }
    }
    // Listener Stub Implementations
    public static class UpdateAnswerClickListener implements View.OnClickListener{
        /**
         * Forwards clicks to the current fragment. It holds one fragment at a time, and
         * executeBindings re-points it on each fragment change.
         */
        private MultilineTextDialogFragment mFragment;

        public UpdateAnswerClickListener withFragment(MultilineTextDialogFragment value) {
            this.mFragment = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // mFragment is non-null whenever this listener is installed, because withFragment
            // returns null rather than this for a null fragment.
            this.mFragment.onUpdateElementAnswerClicked(arg0);
        }
    }
    /**
     * Same pattern as the click listener: forwards after-text-changed events to the fragment it
     * was last pointed at.
     */
    public static class MultilineTextWatcher implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged{
        private MultilineTextDialogFragment mFragment;

        public MultilineTextWatcher withFragment(MultilineTextDialogFragment value) {
            this.mFragment = value;
            return (value == null) ? null : this;
        }
        @Override
        public void afterTextChanged(Editable arg0) {
            this.mFragment.afterTextChanged(arg0);
        }
    }
}
