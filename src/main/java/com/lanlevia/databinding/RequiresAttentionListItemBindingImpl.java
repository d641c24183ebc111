/*
 * Binds one row of the requires-attention list to a RequiresAttentionItem and forwards taps on the
 * row to a RequiresAttentionFragment. setItem and setFragment set dirty bits and request a rebind.
 * executeBindings reads the item's title, category and completed flag, then picks the due text's
 * icon, tint, string and colour from that flag. Taps go through a PositionClickListener to
 * onPositionClick, which reads the fragment and item at the moment of the tap.
 */
package com.lanlevia.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.generated.callback.PositionClickListener;
import com.lanlevia.requiresattention.ui.RequiresAttentionFragment;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

public class RequiresAttentionListItemBindingImpl extends RequiresAttentionListItemBinding implements PositionClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is reached by id alone; all four bindings indices come from binding tags.
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    /**
     * 0x1 fragment, 0x2 item, 0x4 full rebind; starts at -1 until invalidateAll narrows it.
     */
    private long mDirtyFlags = -1L;

    public RequiresAttentionListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RequiresAttentionListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed-field slots: item values are read once per rebind, not watched for changes.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dueText.setTag(null);
        this.statusText.setTag(null);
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
        // Ids 27 and 50 route to setFragment and setItem; any other id returns false.
        if (27 == variableId) {
            setFragment((com.lanlevia.requiresattention.ui.RequiresAttentionFragment) variable);
        }
        else if (50 == variableId) {
            setItem((com.lanlevia.requiresattention.ui.RequiresAttentionItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces pending bits with 0x4, which both masks in executeBindings include.
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObj, int fieldId) {
        return false;
    }

    @Override
    public void setFragment(@Nullable com.lanlevia.requiresattention.ui.RequiresAttentionFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // Bit 0x1 is in no mask of executeBindings, so a new fragment rewrites no view;
            // onPositionClick reads this.fragment at tap time, so the new one still receives taps.
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.lanlevia.requiresattention.ui.RequiresAttentionItem Item) {
        this.item = Item;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RequiresAttentionItem Item = item;
        // values for Item.getTitle()
        String ItemTitle = null;
        // values for Item.getCategory()
        String ItemCategory = null;
        // values for Item.isCompleted()
        boolean ItemCompleted = false;
        // values for Completed ? R.drawable.ic_done : R.drawable.ic_circle
        Drawable CompletedRDrawableIcDoneRDrawableIcCircle = null;
        // values for Completed ? R.color.taskCompleteGreen : R.color.notCompletedActionGrey
        int CompletedRColorTaskCompleteGreenRColorNotCompletedActionGrey = 0;
        // values for Completed ? R.color.taskCompleteGreen : R.color.transparentGrey
        int CompletedRColorTaskCompleteGreenRColorTransparentGrey = 0;
        // values for Completed ? R.string.completed : R.string.visits_not_completed
        String CompletedString = null;

        // 0x6 means the item changed or a full rebind. A null item leaves completed false and the
        // texts null, so the row gets the not-completed icon, colours and string with empty
        // category and title.
        if ((dirtyFlags & 0x6L) != 0) {
                if (Item != null) {
                    // read Item.isCompleted()
                    ItemCompleted = Item.isCompleted();
                    // read Item.getCategory()
                    ItemCategory = Item.getCategory();
                    // read Item.getTitle()
                    ItemTitle = Item.getTitle();
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(ItemCompleted) {
                            dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                }

                // read Completed ? R.drawable.ic_done : R.drawable.ic_circle
                CompletedRDrawableIcDoneRDrawableIcCircle = androidx.appcompat.content.res.AppCompatResources.getDrawable(dueText.getContext(), ItemCompleted ? R.drawable.ic_done : R.drawable.ic_circle);
                // read Completed ? R.color.taskCompleteGreen : R.color.notCompletedActionGrey
                CompletedRColorTaskCompleteGreenRColorNotCompletedActionGrey = ItemCompleted ? ViewDataBinding.getColorFromResource(dueText, R.color.taskCompleteGreen) : ViewDataBinding.getColorFromResource(dueText, R.color.notCompletedActionGrey);
                // read Completed ? R.string.completed : R.string.visits_not_completed
                CompletedString = dueText.getResources().getString(ItemCompleted ? R.string.completed : R.string.visits_not_completed);
                // read Completed ? R.color.taskCompleteGreen : R.color.transparentGrey
                CompletedRColorTaskCompleteGreenRColorTransparentGrey = ItemCompleted ? ViewDataBinding.getColorFromResource(dueText, R.color.taskCompleteGreen) : ViewDataBinding.getColorFromResource(dueText, R.color.transparentGrey);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // Resources are resolved through dueText. Example: completed true gives ic_done, a
            // green tint, the completed string and green text; false gives ic_circle, a
            // not-completed grey tint, the not-completed string and transparent grey text.
            // titleText shows the category and statusText the title.
            TextViewBindingAdapter.setText(this.titleText, (ItemCategory));
            TextViewBindingAdapter.setDrawableStart(this.dueText, (CompletedRDrawableIcDoneRDrawableIcCircle));
            // The drawable tint goes through BindingUtils while the text colour is set directly,
            // and the two use different grey resources when the item is not completed.
            BindingUtils.setDrawableTint(this.dueText, CompletedRColorTaskCompleteGreenRColorNotCompletedActionGrey);
            TextViewBindingAdapter.setText(this.dueText, (CompletedString));
            this.dueText.setTextColor(CompletedRColorTaskCompleteGreenRColorTransparentGrey);
            TextViewBindingAdapter.setText(this.statusText, (ItemTitle));
        }
        // The click listener object never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            BindingUtils.setOnClickListener(this.rootLayout, mCallback);
        }
    }
    // callback impls
    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        RequiresAttentionFragment fragment = this.fragment;
        // item
        RequiresAttentionItem item = this.item;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;

        // The tap is forwarded only when a fragment is set; the item is passed as is, even when
        // null, and the position argument is not used.
        fragmentJavaLangObjectNull = (fragment) != (null);
        if (fragmentJavaLangObjectNull) {

            fragment.onItemClick(item);
        }
    }
}
