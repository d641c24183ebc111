/*
 * Declares the typed binding for follow_up_slot_item_layout. It holds four bindable values: a time
 * slot formatter, a selected flag, a selection listener and a slot entry. It also keeps final
 * references to ten views: two guidelines, six text views, a divider and the root
 * ConstraintLayout. The static inflate and bind overloads all resolve to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, falling back to the
 * default binding component. A concrete subclass stores values and refreshes views; the getters
 * here return the protected fields directly.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.common.ui.TimeSlotBindingFormatter;
import com.lanlevia.visits.ui.IFollowUpSlotSelectionListener;

public abstract class FollowUpSlotItemLayoutBinding extends androidx.databinding.ViewDataBinding {

    @androidx.databinding.Bindable
    protected TimeSlotBindingFormatter mFormatter;
    /**
     * A primitive, so it reads false until setSelected runs, while the other three bindables start
     * as null.
     */
    @androidx.databinding.Bindable
    protected boolean mSelected;
    @androidx.databinding.Bindable
    protected IFollowUpSlotSelectionListener mListener;
    @androidx.databinding.Bindable
    protected FollowUpSlotEntry mEntry;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guidelineLeft;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guidelineRight;
    @NonNull
    public final TextView startTimeText;
    @NonNull
    public final TextView endTimeText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView slotLabelText;
    @NonNull
    public final TextView slotSubtitleText;
    @NonNull
    public final View divider;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * The view parameters are assigned in the order given; several share the TextView type, so a
     * swapped argument would compile but bind the wrong view.
     */
    protected FollowUpSlotItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline guidelineLeft
        , androidx.constraintlayout.widget.Guideline guidelineRight
        , TextView startTimeText
        , TextView endTimeText
        , TextView durationText
        , TextView statusText
        , TextView slotLabelText
        , TextView slotSubtitleText
        , View divider
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        ) {
        // _localFieldCount tells the base class how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.durationText = durationText;
        this.statusText = statusText;
        this.slotLabelText = slotLabelText;
        this.slotSubtitleText = slotSubtitleText;
        this.divider = divider;
        this.rootLayout = rootLayout;
    }

    public abstract void setFormatter(@Nullable TimeSlotBindingFormatter Formatter);
    @Nullable
    public TimeSlotBindingFormatter getFormatter() {
        return mFormatter;
    }
    /**
     * Abstract so the subclass can record the flag and schedule a rebind; getSelected only returns
     * the stored field.
     */
    public abstract void setSelected(boolean Selected);
    public boolean getSelected() {
        return mSelected;
    }
    public abstract void setListener(@Nullable IFollowUpSlotSelectionListener Listener);
    @Nullable
    public IFollowUpSlotSelectionListener getListener() {
        return mListener;
    }
    public abstract void setEntry(@Nullable FollowUpSlotEntry Entry);
    @Nullable
    public FollowUpSlotEntry getEntry() {
        return mEntry;
    }

    @NonNull
    public static FollowUpSlotItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root comes back detached.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FollowUpSlotItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot go unchanged to the four-argument form along with the default
        // component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FollowUpSlotItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        
        // Passes this layout's id so inflateInternal builds the matching binding; component may be
        // null.
        return (FollowUpSlotItemLayoutBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.follow_up_slot_item_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FollowUpSlotItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (FollowUpSlotItemLayoutBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.follow_up_slot_item_layout, null, false, component);
    }

    public static FollowUpSlotItemLayoutBinding bind(@NonNull View view) {
        // For a view already inflated from follow_up_slot_item_layout; no new views are created.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FollowUpSlotItemLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        return (FollowUpSlotItemLayoutBinding)ViewDataBinding.bind(component, view, R.layout.follow_up_slot_item_layout);
    }
}
