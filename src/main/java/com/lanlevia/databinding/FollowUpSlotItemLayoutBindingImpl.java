/*
 * Binds one follow-up slot row from four variables: formatter, listener, entry and selected. Each
 * setter sets its own dirty bit and requests a rebind. executeBindings then takes and clears the
 * bits under the lock and updates only the views whose inputs changed. The formatter turns the
 * entry into six texts, and selected picks the status background color. A click on the root goes
 * through a PositionClickListener to onPositionClick, which hands the current entry to the
 * listener.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.TimeSlotBindingFormatter;
import com.lanlevia.visits.ui.IFollowUpSlotSelectionListener;

public class FollowUpSlotItemLayoutBindingImpl extends FollowUpSlotItemLayoutBinding implements com.lanlevia.generated.callback.PositionClickListener.ClickHandler {

    /**
     * There are no included layouts, so mapBindings resolves only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without binding expressions are found by id and stored in slots 7 to 10 of the
     * bindings array, after the tagged views in slots 0 to 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vgSlotText, 7);
        sViewsWithIds.put(R.id.vDivider, 8);
        sViewsWithIds.put(R.id.horizontalInnerGuide, 9);
        sViewsWithIds.put(R.id.horizontalOuterGuide, 10);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Created once with callback id 1 and attached to the root only on a full refresh; clicks
     * arrive in onPositionClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback;

    // status bit map
    private long mDirtyFlags = -1L;

    public FollowUpSlotItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots cover indices 0 to 10, which is every index the private constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial all-ones value, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each id matches the one its setter passes to notifyPropertyChanged, and an unknown id
        // returns false without touching state. A value of the wrong type throws
        // ClassCastException. A null for selected throws NullPointerException when it is unboxed
        // into setSelected.
        boolean variableSet = true;
        if (15 == variableId) {
            setFormatter((TimeSlotBindingFormatter) variable);
        } else if (25 == variableId) {
            setListener((IFollowUpSlotSelectionListener) variable);
        } else if (42 == variableId) {
            setEntry((FollowUpSlotEntry) variable);
        } else if (19 == variableId) {
            setSelected((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 means full refresh: it is part of both update masks, 0x15 and 0x18, and it
            // alone gates attaching the click listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    private FollowUpSlotItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Guideline) bindings[9]
                , (androidx.constraintlayout.widget.Guideline) bindings[10]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // These calls clear the tags that layout mapping relied on, and setRootTag then links the
        // root view to this binding.
        this.mboundView0.setTag(null);
        this.durationText.setTag(null);
        this.endTimeText.setTag(null);
        this.startTimeText.setTag(null);
        this.slotLabelText.setTag(null);
        this.slotSubtitleText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.lanlevia.generated.callback.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onPositionClick(int index, android.view.View view) {
        // Fields are copied to locals so the null check and the call see the same listener even if
        // setListener runs in between. A null entry is passed through as is, and with no listener
        // the click is ignored.
        final IFollowUpSlotSelectionListener cachedListener = mListener;
        final FollowUpSlotEntry cachedEntry = mEntry;

        boolean followupEntryLVarPresent = cachedListener != null;
        if (followupEntryLVarPresent) {
            cachedListener.onItemSelected(cachedEntry);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared together. A setter that runs after this sets its bit again
        // and schedules another pass, so no change is lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TimeSlotBindingFormatter formatter = this.mFormatter;
        FollowUpSlotEntry entry = this.mEntry;
        boolean selected = this.mSelected;

        java.lang.CharSequence formatterGetStartTimeEntry = null;
        int statusBackgroundColor = 0;
        java.lang.CharSequence formatterGetStartDayOfWeekEntry = null;
        java.lang.CharSequence formatterGetEndDayOfWeekEntry = null;
        java.lang.CharSequence formatterGetMonthEntry = null;
        java.lang.CharSequence formatterGetEndTimeEntry = null;
        java.lang.CharSequence formatterGetStartDayEntry = null;
        boolean isSelected = false;

        // Mask 0x15 covers formatter, entry or full refresh. Example: setEntry then setSelected
        // leave 0xC. Then 0xC & 0x15 = 0x4 recomputes the texts, and 0xC & 0x18 = 0x8 recomputes
        // the color. 0x10 is clear, so the click listener is not reattached. The listener bit 0x2
        // is in no mask, because the listener is read only at click time.
        if (((dirtyFlags & 0x15L) != 0)) {
            // With a null formatter all six texts stay null and are passed to the views as null.
            if (formatter != null) {
                formatterGetStartTimeEntry = formatter.getStartTime(entry);
                formatterGetStartDayOfWeekEntry = formatter.getStartDayOfWeek(entry);
                formatterGetEndDayOfWeekEntry = formatter.getEndDayOfWeek(entry);
                formatterGetMonthEntry = formatter.getMonth(entry);
                formatterGetEndTimeEntry = formatter.getEndTime(entry);
                formatterGetStartDayEntry = formatter.getStartDay(entry);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            isSelected = ViewDataBinding.safeUnbox(selected);
            if ((dirtyFlags & 0x18L) != 0) {
                if (isSelected) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // Selected picks sage and unselected picks colorPrimary, resolved through statusText.
            // The color is later wrapped as a drawable for the status background.
            statusBackgroundColor = ViewDataBinding.getColorFromResource(this.statusText
                    , isSelected ? R.color.sage : R.color.colorPrimary);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // This runs only on full refresh, so the root's click listener is set once rather than
            // on each data change.
            BindingUtils.setOnClickListener(this.mboundView0, (android.view.View.OnClickListener) mCallback);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, formatterGetEndTimeEntry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endTimeText, formatterGetEndDayOfWeekEntry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.slotLabelText, formatterGetStartDayOfWeekEntry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.slotSubtitleText, formatterGetStartTimeEntry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startTimeText, formatterGetStartDayEntry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, formatterGetMonthEntry);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.statusText, androidx.databinding.adapters.Converters.convertColorToDrawable(statusBackgroundColor));
        }
    }

    @Override
    public void setFormatter(@Nullable TimeSlotBindingFormatter Formatter) {
        this.mFormatter = Formatter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable IFollowUpSlotSelectionListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setEntry(@Nullable FollowUpSlotEntry Entry) {
        this.mEntry = Entry;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // flag mapping
    //   bit 0 = formatter
    //   bit 1 = listener
    //   bit 2 = entry
    //   bit 3 = selected
}
