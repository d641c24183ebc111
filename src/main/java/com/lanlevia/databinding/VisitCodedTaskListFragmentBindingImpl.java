/*
 * Binds the coded-task list screen. A view model, a listeners context and a banner view model
 * drive the fab's visibility and click listener, two RecyclerViews, a progress bar, and an
 * included contact banner binding. Setters and LiveData callbacks only OR bits into dirtyFlags and
 * request a rebind. executeBindings then snapshots and clears those bits and reruns only the
 * blocks whose masks they match. Local field slots 0 and 2 observe the loading and
 * addCodedTaskVisible LiveData, and slot 1 handles changes reported by the banner. Invalidation
 * and the lifecycle owner are forwarded to the banner.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.VisitCodedTaskListViewModel;

public class VisitCodedTaskListFragmentBindingImpl extends VisitCodedTaskListFragmentBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // The root, slot 0, includes contact_banner_layout, whose binding lands in slot 5.
        // filterContainer takes slot 6, and slots 1 to 4 have no id entry here.
        includedLayouts = new IncludedLayouts(7);
        includedLayouts.setIncludes(0, new String[]{"contact_banner_layout"}, new int[]{5}, new int[]{R.layout.contact_banner_layout});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.filterContainer, 6);
    }

    // Bindable variable ids
    private static final int VIEW_MODEL = 51;
    /**
     * setVariable compares these ids to route an untyped variable to its typed setter; an id
     * matching none of them makes it return false.
     */
    private static final int LISTENERS_CONTEXT = 27;
    private static final int BANNER_VIEW_MODEL = 4;
    // Bit flags of pending changes
    private long dirtyFlags = -1;
    /**
     * Created on the first pass that has a listeners context, then reused; later passes only swap
     * the context it forwards to.
     */
    private AddTaskClickListener addTaskListener;

    public VisitCodedTaskListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }

    private VisitCodedTaskListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (FloatingActionButton) bindings[4], (RecyclerView) bindings[1],
                (LanleViaProgressBar) bindings[2], (RecyclerView) bindings[3], (ContactBannerLayoutBinding) bindings[5],
                (FrameLayout) bindings[6], (RelativeLayout) bindings[0]);
        this.fab.setTag(null);
        this.taskList.setTag(null);
        this.progressBar.setTag(null);
        this.secondaryList.setTag(null);
        setContainedBinding(this.includedBinding);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets 0x40, which every mask in executeBindings contains, so the first pass runs every
        // block.
        invalidateAll();
    }

    /**
     * Sets 0x2 only when the banner reports field id 0; any other id is ignored and returns false.
     */
    private boolean onChangeContactBanner(ContactBannerLayoutBinding ContactBanner, int dirtyFlagIdx) {
        if (dirtyFlagIdx == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }

        return false;
    }

    private boolean onChangeViewModelAddCodedTaskVisible(androidx.lifecycle.LiveData<Boolean> addCodedTaskVisible, int dirtyFlagIdx) {
        if (dirtyFlagIdx == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }

        return false;
    }

    /**
     * Sets 0x1, which matches only the 0x61 mask, so only the progress bar and secondaryList
     * visibility are recomputed.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<Boolean> loading, int dirtyFlagIdx) {
        if (dirtyFlagIdx == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // Even with no flags of its own, this binding counts pending work in the banner as
        // pending.
        return this.includedBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (LISTENERS_CONTEXT == variableId) {
            setListenersContext((IVisitDetailListenersContext) variable);

        } else if (BANNER_VIEW_MODEL == variableId) {
            setBannerViewModel((ContactBannerViewModel) variable);

        } else if (VIEW_MODEL == variableId) {
            setViewModel((VisitCodedTaskListViewModel) variable);

        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x40L;
        }

        // Invalidates the banner too, so a full rebind also refreshes it.
        this.includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeContactBanner((ContactBannerLayoutBinding) object, fieldId);
            case 2:
                return onChangeViewModelAddCodedTaskVisible((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
        }

        return false;
    }

    /**
     * Example: this sets 0x10, so the next pass matches only the 0x50 mask. The model is pushed
     * into the banner without touching fab or list visibility.
     */
    @Override
    public void setBannerViewModel(@Nullable ContactBannerViewModel BannerViewModel) {
        this.bannerViewModel = BannerViewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BANNER_VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    public void setListenersContext(@Nullable IVisitDetailListenersContext listenersContext) {
        this.listenersContext = listenersContext;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(LISTENERS_CONTEXT);
        super.requestRebind();
    }

    /**
     * Sets 0x20, which the 0x61, 0x60 and 0x64 masks all contain, so the loading registration, the
     * root check and the fab visibility all rerun.
     */
    @Override
    public void setViewModel(@Nullable VisitCodedTaskListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(VIEW_MODEL);
        super.requestRebind();
    }

    /**
     * Bit map: 0x1 loading changed, 0x2 banner changed, 0x4 addCodedTaskVisible changed, 0x8
     * listeners context set, 0x10 banner model set, 0x20 view model set, 0x40 full invalidation.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the lock means a change that arrives during the pass sets
        // fresh bits for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        IVisitDetailListenersContext listenersContext = this.listenersContext;
        ContactBannerViewModel BannerViewModel = this.bannerViewModel;
        boolean isTaskList = false;
        boolean showLoading = false;
        VisitCodedTaskListViewModel viewModel = this.viewModel;
        boolean shouldDisplay = false;
        boolean show = false;
        View.OnClickListener callbackListeners = null;

        // With a null listeners context, callbackListeners stays null, so whenever 0x48 matches,
        // the fab's click listener is set to null.
        if ((dirtyFlags & 0x48L) != 0 && listenersContext != null) {
            if (addTaskListener == null) {
                addTaskListener = new AddTaskClickListener();
            }
            callbackListeners = addTaskListener.setListenerContext(listenersContext);
        }
        if ((dirtyFlags & 0x65L) != 0) {

            // viewModel.Loading
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData<Boolean> LoadingLiveData = null;
                if (viewModel != null) {
                    LoadingLiveData = viewModel.loading;
                }
                // Points slot 0 at the current loading LiveData, so observation follows a view
                // model swap; a null view model passes null.
                updateLiveDataRegistration(0, LoadingLiveData);

                // safeUnbox turns a null value into false. With no view model, for example, the
                // progress bar is hidden and secondaryList is shown.
                boolean isLoading = safeUnbox(LoadingLiveData != null ? LoadingLiveData.getValue() : null);
                shouldDisplay = !isLoading;
                showLoading = isLoading;
            }
            // viewModel.IsFromRoot
            if ((dirtyFlags & 0x60L) != 0) {
                boolean rootValue = false;
                if (viewModel != null) {
                    rootValue = viewModel.isFromRoot();
                }
                // A null view model leaves rootValue false, so taskList is shown.
                isTaskList = !rootValue;
            }


            if ((dirtyFlags & 0x64L) != 0) {

                // viewModel.AddCodedTaskVisible
                LiveData<Boolean> AddCodedTaskVisibleLiveData = null;
                if (viewModel != null) {
                    AddCodedTaskVisibleLiveData = viewModel.addCodedTaskVisible;
                }
                updateLiveDataRegistration(2, AddCodedTaskVisibleLiveData);


                boolean AddCodedTaskVisible = safeUnbox(AddCodedTaskVisibleLiveData != null ? AddCodedTaskVisibleLiveData.getValue() : null);
                show = AddCodedTaskVisible;
            }
        }

        if ((0x48L & dirtyFlags) != 0) {
            BindingUtils.setOnClickListener(this.fab, callbackListeners);
        }
        if ((0x64L & dirtyFlags) != 0) {
            BindingUtils.setVisibility(this.fab, show);
        }
        if ((0x60L & dirtyFlags) != 0) {
            BindingUtils.setVisibility(this.taskList, isTaskList);
        }
        if ((0x61L & dirtyFlags) != 0) {
            BindingUtils.setVisibility(this.progressBar, showLoading);
            BindingUtils.setVisibility(this.secondaryList, shouldDisplay);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            this.includedBinding.setContactBannerViewModel(BannerViewModel);
        }
        // Runs the banner's pending bindings on every pass, whatever bits are set here.
        ViewDataBinding.executeBindingsOn(this.includedBinding);
    }

    /**
     * Gives the banner the same lifecycle owner, so its LiveData-backed expressions observe under
     * the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    public static class AddTaskClickListener implements View.OnClickListener {
        private IVisitDetailListenersContext context;

        public AddTaskClickListener setListenerContext(IVisitDetailListenersContext context) {
            this.context = context;
            // Returns null for a null context, so the caller receives no listener rather than one
            // tied to a null context.
            return context == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.context.onAddTaskClicked(arg0);
        }
    }
}
