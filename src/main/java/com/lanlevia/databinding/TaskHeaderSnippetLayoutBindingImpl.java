/*
 * Concrete binding for the task header snippet: it shows header.taskHeader in the title view and
 * forwards clicks on the inner LinearLayout to the listeners context. The title comes from an
 * ObservableField, so executeBindings registers an observer on it in local slot 0. A later change
 * to that field arrives through onFieldChange, sets bit 0x1 and triggers another pass without any
 * setter being called. executeBindings takes a snapshot of the dirty bits and applies mask 0xd to
 * the title and 0xa to the click listener. Clicks go through a reusable TaskHeaderClickListener
 * that holds the current listeners context.
 */
package com.lanlevia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"unchecked","deprecation"})
public class TaskHeaderSnippetLayoutBindingImpl extends TaskHeaderSnippetLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    private com.lanlevia.databinding.TaskHeaderSnippetLayoutBindingImpl.TaskHeaderClickListener mTaskHeaderClickListener;

    public TaskHeaderSnippetLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the root FrameLayout, 1 the clickable LinearLayout, 2 the title text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TaskHeaderSnippetLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of one reserves slot 0 for the observed taskHeader field.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            );
        this.title.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Resets to the initial bit 0x8, which is in both 0xa and 0xd, so the next pass
                // binds the title and the click listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 27 sets listeners and id 50 sets header; other ids return false.
        if (27 == variableId) {
            setListeners((com.lanlevia.visits.ui.IVisitDetailListenersContext) variable);
        }
        else if (50 == variableId) {
            setHeader((com.lanlevia.visits.ui.snippetviews.TaskHeaderSnippetView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListeners(@Nullable com.lanlevia.visits.ui.IVisitDetailListenersContext Listeners) {
        this.mListeners = Listeners;
        synchronized(this) {
            // Bit 0x2 is only in mask 0xa, so a new listeners value rebuilds the click listener
            // but leaves the title alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setHeader(@Nullable com.lanlevia.visits.ui.snippetviews.TaskHeaderSnippetView Header) {
        this.mHeader = Header;
        synchronized(this) {
            // Bit 0x4 is in mask 0xd, so a new header re-reads taskHeader and moves the observer
            // registration onto it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, the one registered in executeBindings.
                return onChangeHeaderTaskHeader((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderTaskHeader(androidx.databinding.ObservableField<java.lang.String> HeaderTaskHeader, int fieldId) {
        // field id 0 stands for a change of the whole observable
        if (fieldId == 0) {
            synchronized(this) {
                    // Setting bit 0x1 and returning true tells the base class a rebind is needed;
                    // other field ids return false and mark nothing.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and clearing it under the lock keeps a change that lands
            // mid-pass for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // header
        com.lanlevia.visits.ui.snippetviews.TaskHeaderSnippetView header = mHeader;
        // header.taskHeader
        androidx.databinding.ObservableField<java.lang.String> headerTaskHeader = null;
        // header != null
        boolean headerTaskHeaderJavaLangObjectNull = false;
        // listeners != null
        boolean listenersJavaLangObjectNull = false;
        java.lang.String headerTaskHeaderGet = null;
        com.lanlevia.visits.ui.IVisitDetailListenersContext listeners = mListeners;
        // listeners.onTaskHeaderClicked
        com.lanlevia.databinding.TaskHeaderSnippetLayoutBindingImpl.TaskHeaderClickListener listenersOnTaskHeaderClickedAndroidViewViewOnClickListener = null;

        // Mask 0xa is 0x8 | 0x2: this runs on the initial pass or when listeners changes.
        if ((dirtyFlags & 0xaL) != 0) {

                listenersJavaLangObjectNull = (listeners) != (null);
                // With null listeners the local click listener stays null, so null is passed to
                // setOnClickListener below.
                if (listenersJavaLangObjectNull) {
                    // Created on first need and then reused, so later rebinds only swap the stored
                    // context.
                    if (mTaskHeaderClickListener == null) {
                        mTaskHeaderClickListener = new com.lanlevia.databinding.TaskHeaderSnippetLayoutBindingImpl.TaskHeaderClickListener();
                    }
                    listenersOnTaskHeaderClickedAndroidViewViewOnClickListener = mTaskHeaderClickListener.setValue(listeners);
                }
        }
        // Mask 0xd is 0x8 | 0x4 | 0x1: this runs on the initial pass, for a new header, or when
        // the observed field signals a change.
        if ((dirtyFlags & 0xdL) != 0) {

                headerTaskHeaderJavaLangObjectNull = (header) != (null);
                if (headerTaskHeaderJavaLangObjectNull) {
                    headerTaskHeader = header.getTaskHeader();
                }
                // Called even when headerTaskHeader is null, which drops the observer on any
                // earlier field; otherwise the current field is watched so its changes reach
                // onFieldChange for slot 0.
                updateRegistration(0, headerTaskHeader);

                // With no header or no field, headerTaskHeaderGet stays null and the title is set
                // to null.
                if (headerTaskHeader != null) {
                    // read header.taskHeader.get()
                    headerTaskHeaderGet = headerTaskHeader.get();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: after the observed field changes, dirtyFlags is 0x1; 0x1 & 0xd is nonzero
            // so the title is set again, while 0x1 & 0xa is zero and the click listener is left as
            // it was.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, headerTaskHeaderGet);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Only the inner LinearLayout receives clicks; the root FrameLayout gets no listener
            // here.
            com.lanlevia.common.ui.BindingUtils.setOnClickListener(this.mboundView1, listenersOnTaskHeaderClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class TaskHeaderClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the context most recently given to setValue.
         */
        private com.lanlevia.visits.ui.IVisitDetailListenersContext value;
        /**
         * Stores the context and returns this, or null for a null context, so the result can go
         * straight to setOnClickListener.
         */
        public TaskHeaderClickListener setValue(com.lanlevia.visits.ui.IVisitDetailListenersContext value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the context from the most recent setValue.
            value.onTaskHeaderClicked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): header.taskHeader
        flag 1 (0x2L): listeners
        flag 2 (0x4L): header
        flag 3 (0x8L): null
    flag mapping end*/
}
