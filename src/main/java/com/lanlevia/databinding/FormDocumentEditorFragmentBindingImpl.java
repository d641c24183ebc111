/*
 * Binds the document editor layout: it finds the root, six tag-cleared button views and five views
 * by id, then wires the buttons to a DocumentEditorFragment. Setting the fragment marks a dirty
 * bit and requests a rebind. executeBindings later reads the flags, wraps the fragment in six
 * reusable click listener objects and installs them. On a full invalidation it also installs one
 * long-click callback on the undo button. Each click listener calls one fragment method, while the
 * long-click callback looks the fragment up at press time.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.FingerPaintImageView;
import com.lanlevia.forms.ui.DocumentEditorFragment;
import com.lanlevia.forms.ui.viewmodels.DocumentEditorViewModel;

public class FormDocumentEditorFragmentBindingImpl extends com.lanlevia.databinding.FormDocumentEditorFragmentBinding implements com.lanlevia.generated.callback.PositionLongClickListener.LongClickHandler  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views found by id take slots 7 to 11. Slot 0 is the root, and slots 1 to 6 hold the
        // views with no id entry, whose tags are cleared in the constructor, for 12 slots in all.
        sViewsWithIds.put(R.id.fingerPaintImageView, 7);
        sViewsWithIds.put(R.id.seekThicknessContainer, 8);
        sViewsWithIds.put(R.id.seekThickness, 9);
        sViewsWithIds.put(R.id.colorDot, 10);
        sViewsWithIds.put(R.id.buttonContainer, 11);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout3;
    @Nullable
    private final View.OnLongClickListener mCallback71;
    // listeners
    private ColorPickerClickListener colorPickerListener;
    private EraseClickListener eraseListener;
    private LineThicknessClickListener lineThicknessListener;
    private PenClickListener penListener;
    private RedoClickListener redoListener;
    private UndoClickListener undoListener;

    public FormDocumentEditorFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FormDocumentEditorFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[11]
            , (ImageView) bindings[10]
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (FingerPaintImageView) bindings[7]
            , (ImageView) bindings[4]
            , (ImageView) bindings[1]
            , (ImageView) bindings[6]
            , (SeekBar) bindings[9]
            , (FrameLayout) bindings[8]
            , (ImageView) bindings[5]
            );
        // Clears the plain tags of the six button views once mapping has placed them in their
        // slots.
        this.clearButton.setTag(null);
        this.eraserIcon.setTag(null);
        this.eraserButton.setTag(null);
        this.rootLayout3 = (RelativeLayout) bindings[0];
        this.rootLayout3.setTag(null);
        this.penButton.setTag(null);
        this.redoButton.setTag(null);
        this.undoButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback71 = new com.lanlevia.generated.callback.PositionLongClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, the full-refresh bit. It passes both the 0x5 check and the
                // 0x4 check in executeBindings, so one pass installs the click listeners and the
                // long-click callback.
                mDirtyFlags = 0x4L;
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
        // Ids 27 and 51 select the fragment and the view model, and any other id returns false. 27
        // is also the property id that setFragment notifies.
        if (27 == variableId) {
            setFragment((DocumentEditorFragment) variable);
        }
        else if (51 == variableId) {
            setViewModel((DocumentEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable DocumentEditorFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 0x1 marks the fragment dirty. The OR keeps bits already pending, such as 0x4
            // from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable DocumentEditorViewModel ViewModel) {
        // Sets no dirty bit and requests no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed under the lock. A setter running during this pass
            // therefore marks bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DocumentEditorFragment fragment = this.mFragment;
        ColorPickerClickListener colorPickerFragmentColorPickerClickColorPickerListener = null;
        EraseClickListener fragmentEraseClickEraseListener = null;
        RedoClickListener fragmentRedoClickRedoListener = null;
        UndoClickListener fragmentUndoClickUndoListener = null;
        LineThicknessClickListener fragmentLineThicknessClickLineThicknessListener = null;
        PenClickListener fragmentPenClickPenListener = null;

        // Runs when the fragment bit 0x1 or the full bit 0x4 is set. Example: after setFragment
        // alone the flags are 0x1. Then 0x1 & 0x5 is nonzero, so listeners are rebuilt, while 0x1
        // & 0x4 is zero, so the long-click step is skipped.
        if ((dirtyFlags & 0x5L) != 0) {

                // With no fragment every listener local stays null, so the next block passes null
                // for all six buttons.
                if (fragment != null) {
                    fragmentRedoClickRedoListener = ((redoListener == null) ? (redoListener = new RedoClickListener()) : redoListener).withFragment(fragment);
                    fragmentLineThicknessClickLineThicknessListener = ((lineThicknessListener == null) ? (lineThicknessListener = new LineThicknessClickListener()) : lineThicknessListener).withFragment(fragment);
                    colorPickerFragmentColorPickerClickColorPickerListener = ((colorPickerListener == null) ? (colorPickerListener = new ColorPickerClickListener()) : colorPickerListener).withFragment(fragment);
                    fragmentPenClickPenListener = ((penListener == null) ? (penListener = new PenClickListener()) : penListener).withFragment(fragment);
                    fragmentUndoClickUndoListener = ((undoListener == null) ? (undoListener = new UndoClickListener()) : undoListener).withFragment(fragment);
                    fragmentEraseClickEraseListener = ((eraseListener == null) ? (eraseListener = new EraseClickListener()) : eraseListener).withFragment(fragment);
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The pairings follow the code, not the view names: clearButton calls colorPicker,
            // eraserIcon calls erase and eraserButton calls lineThickness.
            BindingUtils.setOnClickListener(this.clearButton, colorPickerFragmentColorPickerClickColorPickerListener);
            BindingUtils.setOnClickListener(this.eraserIcon, fragmentEraseClickEraseListener);
            BindingUtils.setOnClickListener(this.eraserButton, fragmentLineThicknessClickLineThicknessListener);
            BindingUtils.setOnClickListener(this.penButton, fragmentPenClickPenListener);
            BindingUtils.setOnClickListener(this.redoButton, fragmentRedoClickRedoListener);
            BindingUtils.setOnClickListener(this.undoButton, fragmentUndoClickUndoListener);
        }
        // Only on a full refresh. The callback object is final, so installing it once per
        // invalidation is enough.
        if ((dirtyFlags & 0x4L) != 0) {

            this.undoButton.setOnLongClickListener(mCallback71);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    // Long-click callback: clears through the fragment when one is set
    @Override
    public final boolean onPositionLongClick(int sourceId , View callbackArg_0) {
        // The fragment is read when the press happens, not at bind time. The callback therefore
        // follows the latest setFragment without being reinstalled, and sourceId is not used.
        DocumentEditorFragment fragment = this.mFragment;
        boolean fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {
            return fragment.clear(callbackArg_0);
        }
        // Without a fragment the long press reports that it was not handled.
        return false;
    }
    // Listener Stub Implementations
    public static class ColorPickerClickListener implements android.view.View.OnClickListener{
        /**
         * Non-null whenever this listener is installed, because executeBindings only calls
         * withFragment with a non-null fragment.
         */
        private DocumentEditorFragment value;
        public ColorPickerClickListener withFragment(DocumentEditorFragment value) {
            this.value = value;
            // Returns null for a null fragment, so no listener object is passed on. Otherwise it
            // returns this same reused instance.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.colorPicker(arg0); 
        }
    }
    /**
     * Same pattern as ColorPickerClickListener, forwarding the clicked view to erase.
     */
    public static class EraseClickListener implements android.view.View.OnClickListener{
        private DocumentEditorFragment value;
        public EraseClickListener withFragment(DocumentEditorFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.erase(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to lineThickness.
     */
    public static class LineThicknessClickListener implements android.view.View.OnClickListener{
        private DocumentEditorFragment value;
        public LineThicknessClickListener withFragment(DocumentEditorFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.lineThickness(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to pen.
     */
    public static class PenClickListener implements android.view.View.OnClickListener{
        private DocumentEditorFragment value;
        public PenClickListener withFragment(DocumentEditorFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.pen(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to redo.
     */
    public static class RedoClickListener implements android.view.View.OnClickListener{
        private DocumentEditorFragment value;
        public RedoClickListener withFragment(DocumentEditorFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.redo(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to undo. A long press on the same button goes through
     * onPositionLongClick instead.
     */
    public static class UndoClickListener implements android.view.View.OnClickListener{
        private DocumentEditorFragment value;
        public UndoClickListener withFragment(DocumentEditorFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.undo(arg0); 
        }
    }
}
