/*
 * Binds a breadcrumb item's container and two text views to five variables: showBackArrow,
 * listenersContext, title, subtitle and showHome. Each setter stores its value, sets one bit in
 * mDirtyFlags, notifies the property id and requests a rebind. executeBindings later takes and
 * clears the bits and updates only the views whose inputs changed. The 0x20 bit set by
 * invalidateAll is part of every check, so the first pass after construction applies all values.
 * Clicks on chevronText reach the listeners context through one reused BreadcrumbClickListener.
 */
package com.lanlevia.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;

public class VisitDetailBreadcrumbItemLayoutBindingImpl extends BreadcrumbItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Created on the first pass that has a non-null context and kept afterwards; later passes only
     * replace its context.
     */
    private BreadcrumbClickListener clickListener;

    /**
     * Bits: 0x1 showBackArrow, 0x2 listenersContext, 0x4 title, 0x8 subtitle, 0x10 showHome, 0x20
     * full invalidation. Starting at -1 sets all bits, so hasPendingBindings is true before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public VisitDetailBreadcrumbItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the 3 views into an array whose indexes the private constructor
        // reads in order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private VisitDetailBreadcrumbItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags the layout left on these views once they have been mapped.
        this.breadcrumbContainer.setTag(null);
        this.labelText.setTag(null);
        this.chevronText.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so the first executeBindings applies every variable, null
        // ones included.
        invalidateAll();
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
        if (11 == variableId) {
            setShowBackArrow((Boolean) variable);
        }
        else if (27 == variableId) {
            setListenersContext((IVisitDetailListenersContext) variable);
        }
        else if (47 == variableId) {
            setTitle((String) variable);
        }
        else if (45 == variableId) {
            setSubtitle((String) variable);
        }
        else if (24 == variableId) {
            setShowHome((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; 0x20 alone is enough because every view update in
                // executeBindings also tests it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields (count 0), so field changes never cause a
        // rebind here.
        return false;
    }

    @Override
    public void setShowBackArrow(@Nullable Boolean showBackArrow) {
        // Each setter follows the same order: store the field, set its bit under the lock, notify
        // observers of its property id, then request a rebind.
        this.showBackArrow = showBackArrow;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the pending bits in one locked step, so a setter running while
            // views update sets fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showBackArrowValue = showBackArrow;
        IVisitDetailListenersContext contextValue = listenersContext;
        String titleValue = title;
        String subtitleValue = subtitle;
        Boolean showHomeValue = showHome;
        int textColor = 0;
        // safeUnbox maps null to false, so a false or null showBackArrow gives hideLabel true.
        boolean hideLabel = (dirtyFlags & 0x21L) != 0
                ? ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(showBackArrowValue)))
                : false;
        Drawable background = null;
        BreadcrumbClickListener breadcrumbClickListener;
        // With a null context no listener is built and null is passed to the chevron below.
        if ((dirtyFlags & 0x22L) != 0 && contextValue != null) {
            BreadcrumbClickListener existingListener = clickListener;
            if (existingListener == null) {
                existingListener = new BreadcrumbClickListener();
                clickListener = existingListener;
            }
            // withContext returns the same instance, so a context change reuses one listener
            // object.
            breadcrumbClickListener = existingListener.withContext(contextValue);
        } else {
            breadcrumbClickListener = null;
        }
        // 0x30 means showHome changed or everything was invalidated; a null showHome unboxes to
        // false.
        long showHomeFlags = dirtyFlags & 0x30L;
        if (showHomeFlags != 0) {
            boolean showHomeUnboxed = ViewDataBinding.safeUnbox(showHomeValue);
            if (showHomeFlags != 0) {
                // record which branch of the showHome expressions was taken
                if (showHomeUnboxed) {
                    dirtyFlags = dirtyFlags | 0x80L | 0x200L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40L | 0x100L;
                }
            }
            // Example: showHome true gives bg_listitem_transparent and white text; false or null
            // gives list_item_selector_transparency and offWhite.
            background = AppCompatResources.getDrawable(this.chevronText.getContext(),
                    showHomeUnboxed ? R.drawable.bg_listitem_transparent : R.drawable.list_item_selector_transparency);
            textColor = ViewDataBinding.getColorFromResource(this.chevronText,
                    showHomeUnboxed ? R.color.white : R.color.offWhite);
        }

        // Each block runs only when its own bit or 0x20 is set; after setTitle alone dirtyFlags is
        // 0x4, and only the 0x24 block passes.
        if ((dirtyFlags & 0x21L) != 0) {
                BindingUtils.setInvisibility(this.labelText, hideLabel);
        }
        if ((dirtyFlags & 0x30L) != 0) {
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.chevronText, background);
                    this.chevronText.setTextColor(textColor);
        }
        if ((dirtyFlags & 0x22L) != 0) {
                BindingUtils.setOnClickListener(this.chevronText, breadcrumbClickListener);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                    this.chevronText.setTag(subtitleValue);
        }
        if ((dirtyFlags & 0x24L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chevronText, titleValue);
        }
    }

    @Override
    public void setShowHome(@Nullable Boolean showHome) {
        this.showHome = showHome;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setListenersContext(@Nullable IVisitDetailListenersContext listenersContext) {
        this.listenersContext = listenersContext;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public static class BreadcrumbClickListener implements android.view.View.OnClickListener {
                private IVisitDetailListenersContext context;
            /**
             * Stores the context and returns this, or null when the context is null, so
             * executeBindings then passes no listener.
             */
            public BreadcrumbClickListener withContext(IVisitDetailListenersContext context) {
        this.context = context;
        return context == null ? null : this;
    }

            @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the context last given to withContext.
            this.context.onBreadcrumbClicked(view);
        }
    }

}
