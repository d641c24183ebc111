/*
 * Copies nine plain layout variables into the text and visibility of the coded-item quantity
 * dialog's views: several strings, an enabled flag, a Task and the dialog fragment. Each setter
 * stores its value, ORs its own bit into mDirtyFlags, notifies the property change and requests a
 * rebind. executeBindings later takes and clears the bits under a lock and recomputes only the
 * expressions whose input bits are set. Text edits in quantityInput reach the dialog fragment
 * through a reusable QuantityTextWatcher.
 */
package com.lanlevia.databinding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.ui.UpdateCodedTaskQuantityDialogFragment;

import java.util.UUID;

public class VisitCodedItemQuantityDialogFragmentBindingImpl extends CodedItemQuantityDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 15 to 18 are located by view id; slots 0 to 14 come from layout tags, giving the
        // 19 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 15);
        sViewsWithIds.put(R.id.scrollView, 16);
        sViewsWithIds.put(R.id.quantityTitle, 17);
        sViewsWithIds.put(R.id.locationTitle, 18);
    }

    /**
     * Input bits are code 1, enabled 2, taskName 4, dialogFragment 8, task 16, unitName 32, label
     * 64, quantity 128 and description 256; invalidateAll uses 512, which every mask in
     * executeBindings contains.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Slot 3 is kept here instead of being passed to the superclass; only its visibility is bound,
     * from the negation of enabled.
     */
    @NonNull
    private final View quantityView;
    /**
     * Created on first need and then reused, so later rebinds only retarget the same instance at a
     * new fragment.
     */
    private QuantityTextWatcher mQuantityWatcher;

    public VisitCodedItemQuantityDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private VisitCodedItemQuantityDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means none of this layout's variables is observed, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[11], (TextView) bindings[12], (LinearLayout) bindings[10], (TextView) bindings[18], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (EditText) bindings[4], (TextView) bindings[17], (ScrollView) bindings[16], (View) bindings[15]);
        // Clearing the tags removes the markers mapBindings used to find the bound views.
        this.quantityTitle.setTag(null);
        this.quantityLabel.setTag(null);
        this.unitLabel.setTag(null);
        this.taskNameLabel.setTag(null);
        this.buttonContainer.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.quantityView = (View) bindings[3];
        this.quantityView.setTag(null);
        this.descriptionLabel.setTag(null);
        this.taskNameValue.setTag(null);
        this.descriptionValue.setTag(null);
        this.codeValue.setTag(null);
        this.labelValue.setTag(null);
        this.unitNameValue.setTag(null);
        this.quantityValue.setTag(null);
        this.quantityInput.setTag(null);
        setRootTag(root);
        // Sets bit 512 so the first executeBindings applies every text and visibility.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each id here matches the id its setter passes to notifyPropertyChanged; an unknown id
        // returns false without touching any state.
        if (32 == variableId) {
            this.setCode((String) variable);
        } else if (17 == variableId) {
            this.setEnabled((Boolean) variable);
        } else if (39 == variableId) {
            this.setTaskName((String) variable);
        } else if (27 == variableId) {
            this.setDialogFragment((UpdateCodedTaskQuantityDialogFragment) variable);
        } else if (46 == variableId) {
            this.setTask((Task) variable);
        } else if (40 == variableId) {
            this.setUnitName((String) variable);
        } else if (29 == variableId) {
            this.setLabel((String) variable);
        } else if (3 == variableId) {
            this.setQuantity((String) variable);
        } else if (31 == variableId) {
            this.setDescription((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 512 can replace pending bits because 512 already lies in every mask.
            this.mDirtyFlags = 512L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        java.lang.String code = this.code;
        Boolean enabled = this.enabled;
        String taskName = this.taskName;
        UpdateCodedTaskQuantityDialogFragment dialogFragment = this.dialogFragment;
        Task task = this.task;
        String unitName = this.unitName;
        String label = this.label;
        String quantity = this.quantity;
        String description = this.description;
        boolean enabledboolean0 = false;
        String taskGetDescriptionTaskGetDescription = null;
        boolean taskGetGuidGetGuid = false;
        boolean taskDescriptionConstaskDescriptionCon = false;
        boolean doubledoubledoubleenabledboolean0 = false;
        boolean taskGetDetailsTaskGetDetails = false;
        boolean enabledvisibleDoubleDoubleenabled = false;
        boolean enabledvisibleDoubleDoubleenabled1 = false;
        String taskTaskGetLocationTaskGetLocation = null;
        // Bits from 1024 upwards record which branch of a conditional value must be evaluated.
        if ((dirtyFlags & 530L) != 0L) {
            // A null enabled unboxes to false. Both enabled and task changes reach here (mask 530)
            // because the notes-based visibility below depends on both.
            enabledboolean0 = ViewDataBinding.safeUnbox(enabled);
            if ((dirtyFlags & 530L) != 0L) {
                if (enabledboolean0) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            // The negated flag is needed only when enabled itself changed (mask 514); a task-only
            // change leaves it false and unused.
            doubledoubledoubleenabledboolean0 = (dirtyFlags & 514L) != 0L ? ViewDataBinding.safeUnbox(!enabledboolean0) : false;
        }

        // taskName visibility uses only a null check, so an empty string still counts as present.
        boolean enabledboolean = (dirtyFlags & 516L) != 0L ? taskName != null : false;

        // Only a dialogFragment change (mask 520) touches the watcher; a null fragment yields a
        // null watcher.
        QuantityTextWatcher mquantityWatchermquantityWatcher = (dirtyFlags & 520L) != 0L ? (dialogFragment) != null ? (mQuantityWatcher == null ? (mQuantityWatcher = new QuantityTextWatcher()) : mQuantityWatcher).setFragment(dialogFragment) : null : null;
        String taskGetNotesTaskGetNotes = null;
        if ((dirtyFlags & 592L) != 0L) {

            // Description, notes and guid are read only on a task change (mask 528); a label-only
            // change skips them.
            if ((dirtyFlags & 528L) != 0L) {
                UUID taskGuid = null;
                if (task != null) {
                    taskGetDescriptionTaskGetDescription = task.getDescription();
                    taskGetNotesTaskGetNotes = task.getNotes();
                    taskGuid = task.getGuid();
                }

                taskGetGuidGetGuid = taskGuid != null;
            }

            // Location is read whenever task or label changed, since both the button container and
            // the label visibility branch on it.
            taskTaskGetLocationTaskGetLocation = task == null ? null : task.getLocation();
            taskDescriptionConstaskDescriptionCon = !StringUtils.isEmpty(taskTaskGetLocationTaskGetLocation);
            if ((dirtyFlags & 592L) != 0L) {
                if (taskDescriptionConstaskDescriptionCon) {
                    dirtyFlags |= 8192L;
                } else {
                    dirtyFlags |= 4096L;
                }
            }
        }

        // Computed only when label changed, otherwise false; that value is used only in the branch
        // where location is non-empty.
        boolean quantitytask = (dirtyFlags & 576L) != 0L ? !StringUtils.isEmpty(label) : false;

        boolean enableddoubledoublegetUn = (dirtyFlags & 768L) != 0L ? description != null : false;

        // Bit 2048 is set only when enabled is true, so notes are re-read here even when only
        // enabled changed and the task block above was skipped.
        if ((dirtyFlags & 2048L) != 0L) {
            if (task != null) {
                taskGetNotesTaskGetNotes = task.getNotes();
            }
            taskGetDetailsTaskGetDetails = !StringUtils.isEmpty(taskGetNotesTaskGetNotes);
        }

        // Example: an empty location sets bit 4096, so label is tested directly. A non-empty
        // location sets 8192 and the label-change result is used instead. That is enough because
        // the button container is then visible anyway, and taskNameLabel is updated only on label
        // changes.
        boolean labelVisible = (dirtyFlags & 4096L) != 0L ? !StringUtils.isEmpty(label) : quantitytask;

        if ((dirtyFlags & 530L) != 0L) {
            // True only when enabled is true and the task has non-empty notes; with enabled false,
            // notes are not consulted.
            enabledvisibleDoubleDoubleenabled = enabledboolean0 ? taskGetDetailsTaskGetDetails : enabledboolean0;
        }
        if ((dirtyFlags & 592L) != 0L) {
            // The button container's flag is true when the task has a non-empty location or the
            // label check above is true.
            enabledvisibleDoubleDoubleenabled1 = taskDescriptionConstaskDescriptionCon ? true : labelVisible;
        }

        if ((dirtyFlags & 640L) != 0L) {
            TextViewBindingAdapter.setText(this.quantityTitle, quantity);
        }
        if ((dirtyFlags & 514L) != 0L) {
            BindingUtils.setVisibility(this.quantityTitle, enabledboolean0);
            BindingUtils.setVisibility(this.quantityView, doubledoubledoubleenabledboolean0);
        }
        if ((dirtyFlags & 528L) != 0L) {
            TextViewBindingAdapter.setText(this.quantityLabel, taskGetDescriptionTaskGetDescription);
            TextViewBindingAdapter.setText(this.unitLabel, taskTaskGetLocationTaskGetLocation);
            // unitLabel shows the task location and receives the location-not-empty flag;
            // labelValue's flag follows whether the task has a non-null guid.
            BindingUtils.setVisibility(this.unitLabel, taskDescriptionConstaskDescriptionCon);
            TextViewBindingAdapter.setText(this.taskNameValue, taskGetNotesTaskGetNotes);
            BindingUtils.setVisibility(this.labelValue, taskGetGuidGetGuid);
        }
        if ((dirtyFlags & 576L) != 0L) {
            TextViewBindingAdapter.setText(this.taskNameLabel, label);
            BindingUtils.setVisibility(this.taskNameLabel, labelVisible);
        }

        if ((dirtyFlags & 592L) != 0L) {
            BindingUtils.setVisibility(this.buttonContainer, enabledvisibleDoubleDoubleenabled1);
        }

        if ((dirtyFlags & 530L) != 0L) {
            BindingUtils.setVisibility(this.descriptionLabel, enabledvisibleDoubleDoubleenabled);
            BindingUtils.setVisibility(this.taskNameValue, enabledvisibleDoubleDoubleenabled);
        }
        if ((dirtyFlags & 768L) != 0L) {
            BindingUtils.setVisibility(this.descriptionValue, enableddoubledoublegetUn);
            // A null description passes false for both views, while an empty string still passes
            // true.
            TextViewBindingAdapter.setText(this.codeValue, description);
            BindingUtils.setVisibility(this.codeValue, enableddoubledoublegetUn);
        }
        if ((dirtyFlags & 513L) != 0L) {
            TextViewBindingAdapter.setText(this.labelValue, code);
        }
        if ((dirtyFlags & 516L) != 0L) {
            BindingUtils.setVisibility(this.unitNameValue, enabledboolean);
            TextViewBindingAdapter.setText(this.quantityValue, taskName);
            BindingUtils.setVisibility(this.quantityValue, enabledboolean);
        }
        if ((dirtyFlags & 544L) != 0L) {
            TextViewBindingAdapter.setText(this.quantityInput, unitName);
            BindingUtils.setEditTextCursorEndPosition(this.quantityInput, unitName);
        }
        if ((dirtyFlags & 520L) != 0L) {
            // Only the after-text slot is filled; the before and on-change slots stay null.
            TextViewBindingAdapter.setTextWatcher(this.quantityInput, null, null, mquantityWatchermquantityWatcher, null);
        }
    }

    @Override
    public void setQuantity(@Nullable String Quantity) {
        // The flag update is synchronized because executeBindings reads and clears mDirtyFlags
        // under the same lock.
        this.quantity = Quantity;
        synchronized (this) {
            this.mDirtyFlags |= 128L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setEnabled(@Nullable Boolean Enabled) {
        this.enabled = Enabled;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setDialogFragment(@Nullable UpdateCodedTaskQuantityDialogFragment DialogFragment) {
        this.dialogFragment = DialogFragment;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setLabel(@Nullable String Label) {
        this.label = Label;
        synchronized (this) {
            this.mDirtyFlags |= 64L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setDescription(@Nullable String Description) {
        this.description = Description;
        synchronized (this) {
            this.mDirtyFlags |= 256L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setCode(@Nullable java.lang.String Code) {
        this.code = Code;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public void setTaskName(@Nullable String TaskName) {
        this.taskName = TaskName;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public void setUnitName(@Nullable String UnitName) {
        this.unitName = UnitName;
        synchronized (this) {
            this.mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setTask(@Nullable Task Task) {
        this.task = Task;
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    /**
     * Adapts the binding's after-text callback to the dialog fragment's afterTextChanged.
     */
    public static class QuantityTextWatcher implements TextViewBindingAdapter.AfterTextChanged {
        private UpdateCodedTaskQuantityDialogFragment fragment;

        public QuantityTextWatcher setFragment(UpdateCodedTaskQuantityDialogFragment fragment) {
            this.fragment = fragment;
            // Returning null for a null fragment lets the binding expression install no watcher in
            // that case.
            return fragment == null ? null : this;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Within this binding, the watcher is installed only after setFragment received a
            // non-null fragment.
            fragment.afterTextChanged(editable);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
