/*
 * Connects a contact snippet layout to a ContactSnippetView model and a listeners context. The
 * constructor pulls the 19 views out of the inflated layout into fields. Each setter stores its
 * value, records the change as a bit in dirtyFlags and requests a rebind. executeBindings later
 * takes those bits and uses them to decide which values to read. It then pushes visibility, text,
 * status colour and click listeners onto the views.
 */
package com.lanlevia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.snippetviews.ContactSnippetView;

public class ContactSnippetLayoutBindingImpl extends ContactSnippetBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views that have ids but no binding expressions, mapped to their slots (14 to 18) in the
     * bindings array.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.contactActionDivider, 14);
        viewsWithIds.put(R.id.callImage, 15);
        viewsWithIds.put(R.id.callTitle, 16);
        viewsWithIds.put(R.id.emailImage, 17);
        viewsWithIds.put(R.id.linkImage, 18);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    @NonNull
    private final android.widget.RelativeLayout emailContainer;
    @NonNull
    private final android.widget.RelativeLayout linkContainer;
    @NonNull
    private final android.widget.RelativeLayout actionContainer;
    @NonNull
    private final android.widget.RelativeLayout callContainer;
    // listeners
    private LinkClickListener linkListener;
    private EmailClickListener emailListener;
    private CallClickListener callListener;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the value to 0x4.
     */
    private long dirtyFlags = -1L;
    public ContactSnippetLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the size of the bindings array, holding slots 0 to 18; every index cast in the
        // private constructor falls in that range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, includes, viewsWithIds));
    }
    private ContactSnippetLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.lanlevia.common.ui.controls.LanleViaProgressBar) bindings[3]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[4]
            , (com.google.android.gms.maps.MapView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[12]
            );
        // Clears the tag each bound view carried after the lookup, so the views' tags are free
        // again.
        this.progressBar.setTag(null);
        this.subtitleText.setTag(null);
        this.contentLayout.setTag(null);
        this.statusText.setTag(null);
        this.separator.setTag(null);
        this.map.setTag(null);
        this.mapContainer.setTag(null);
        // These five views are reached only through this class, so they are kept as private fields
        // here rather than handed to the superclass.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emailContainer = (android.widget.RelativeLayout) bindings[11];
        this.emailContainer.setTag(null);
        this.linkContainer = (android.widget.RelativeLayout) bindings[13];
        this.linkContainer.setTag(null);
        this.actionContainer = (android.widget.RelativeLayout) bindings[8];
        this.actionContainer.setTag(null);
        this.callContainer = (android.widget.RelativeLayout) bindings[9];
        this.callContainer.setTag(null);
        this.topDivider.setTag(null);
        this.bottomDivider.setTag(null);
        // Attaches this binding to the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Forces a first full pass so every view gets its values even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setters and executeBindings touch dirtyFlags under the same lock, so a change made
        // during binding is not lost.
        synchronized(this) {
                // Plain assignment is enough because bit 0x4 matches both masks used in
                // executeBindings (0x4 & 0x5 and 0x4 & 0x6 are both non-zero).
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 and 50 are the same ids these setters pass to notifyPropertyChanged; any other id
        // returns false, meaning the variable is not handled here.
        if (27 == variableId) {
            // A value of the wrong type fails this cast with a ClassCastException.
            setListenersContext((IVisitDetailListenersContext) variable);
        }
        else if (50 == variableId) {
            setSnippetView((ContactSnippetView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListenersContext(@Nullable IVisitDetailListenersContext ListenersContext) {
        // The field is written before the bit is set, so the pass that sees the bit also sees the
        // new value.
        this.mListenersContext = ListenersContext;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        // Bits from several setters are ORed together, so calls made before the pending pass runs
        // are handled by a single executeBindings.
        super.requestRebind();
    }
    @Override
    public void setSnippetView(@Nullable ContactSnippetView SnippetView) {
        this.mSnippetView = SnippetView;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the bits and clears them under the lock; a setter called during this pass sets
        // fresh bits and gets another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults (false and null) are what the views receive when snippetView or its visit
        // is null.
        boolean snippetViewContactAddressContainerVisible = false;
        com.lanlevia.visits.ui.IVisitDetailListenersContext listenersContext = this.mListenersContext;
        java.lang.String snippetViewContactAddressAddressFullDisplayAddress = null;
        com.lanlevia.visits.entities.Visit snippetViewVisit = null;
        java.lang.String snippetViewContactAddressAddressContactAddressName = null;
        boolean snippetViewContactEmailVisible = false;
        boolean snippetViewContactCallSeparatorVisible = false;
        boolean snippetViewContactAddressNameVisible = false;
        boolean snippetViewContactUrlVisible = false;
        boolean snippetViewMapVisible = false;
        boolean snippetViewContactLinkSeparatorVisible = false;
        boolean snippetViewAddressLookupActive = false;
        boolean snippetViewVisitContactAddressHasPhoneNumber = false;
        android.view.View.OnClickListener listenersContextOnEmailClicked = null;
        android.view.View.OnClickListener listenersContextOnLinkClicked = null;
        boolean snippetViewAddressLookupActiveAddressLookupInactive = false;
        com.lanlevia.visits.ui.snippetviews.ContactSnippetView snippetView = this.mSnippetView;
        boolean snippetViewContactActionContainerVisible = false;
        boolean snippetViewContactAddressVisible = false;
        android.view.View.OnClickListener listenersContextOnCallClicked = null;

        // 0x5 is the listeners-context bit plus the full-refresh bit. For example, after only
        // setListenersContext, dirtyFlags is 0x1: 0x1 & 0x5 is non-zero, so listeners rebind,
        // while 0x1 & 0x6 is 0, so model reads are skipped.
        if ((dirtyFlags & 0x5L) != 0) {
                // The listener objects are created once and reused on later passes. With a null
                // context the three listeners stay null.
                if (listenersContext != null) {
                    // read listenersContext::onCallClicked(android.view.View)
                    listenersContextOnCallClicked = (((callListener == null) ? (callListener = new CallClickListener()) : callListener).bindContext(listenersContext));
                    // read listenersContext::onLinkClicked(android.view.View)
                    listenersContextOnLinkClicked = (((linkListener == null) ? (linkListener = new LinkClickListener()) : linkListener).bindContext(listenersContext));
                    // read listenersContext::onEmailClicked(android.view.View)
                    listenersContextOnEmailClicked = (((emailListener == null) ? (emailListener = new EmailClickListener()) : emailListener).bindContext(listenersContext));
                }
        }

        // 0x6 is the snippet-view bit plus the full-refresh bit; 0x2 alone skips the listener
        // block above.
        if ((dirtyFlags & 0x6L) != 0) {
                if (snippetView != null) {
                    // read snippetView.contactAddressContainerVisible
                    snippetViewContactAddressContainerVisible = snippetView.getContactAddressContainerVisible();
                    // read snippetView.contactEmailVisible
                    snippetViewContactEmailVisible = snippetView.getContactEmailVisible();
                    // read snippetView.contactCallSeparatorVisible
                    snippetViewContactCallSeparatorVisible = snippetView.getContactCallSeparatorVisible();
                    // read snippetView.contactAddressNameVisible
                    snippetViewContactAddressNameVisible = snippetView.getContactAddressNameVisible();
                    // read snippetView.contactUrlVisible
                    snippetViewContactUrlVisible = snippetView.getContactUrlVisible();
                    // read snippetView.mapVisible
                    snippetViewMapVisible = snippetView.getMapVisible();
                    // read snippetView.contactLinkSeparatorVisible
                    snippetViewContactLinkSeparatorVisible = snippetView.getContactLinkSeparatorVisible();
                    // read snippetView.addressLookupActive
                    snippetViewAddressLookupActive = snippetView.isAddressLookupActive();
                    // read snippetView.visit
                    snippetViewVisit = snippetView.getVisit();
                    // read snippetView.contactActionContainerVisible
                    snippetViewContactActionContainerVisible = snippetView.getContactActionContainerVisible();
                    // read snippetView.contactAddressVisible
                    snippetViewContactAddressVisible = snippetView.getContactAddressVisible();
                }

            // read !snippetView.addressLookupActive
            snippetViewAddressLookupActiveAddressLookupInactive = !snippetViewAddressLookupActive;
            // Values from the visit are read only when a visit exists. Otherwise the call
            // container gets false and both texts get null.
            if (snippetViewVisit != null) {
                // read snippetView.visit.hasPhoneNumber
                snippetViewVisitContactAddressHasPhoneNumber = snippetViewVisit.hasPhoneNumber();
                // read snippetView.visit.fullDisplayAddress
                snippetViewContactAddressAddressFullDisplayAddress = snippetViewVisit.getFullDisplayAddress();
                // read snippetView.visit.contactAddressName
                snippetViewContactAddressAddressContactAddressName = snippetViewVisit.getContactAddressName();
            }
        }

        // Applies the model values read above. The map uses the negated lookup flag while the
        // progress bar uses the flag itself, so only one of the two is made visible at a time.
        if ((dirtyFlags & 0x6L) != 0) {
            BindingUtils.setVisibility(this.progressBar, snippetViewAddressLookupActive);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, snippetViewContactAddressAddressFullDisplayAddress);
            BindingUtils.setVisibility(this.subtitleText, snippetViewContactAddressVisible);
            BindingUtils.setVisibility(this.contentLayout, snippetViewContactAddressContainerVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, snippetViewContactAddressAddressContactAddressName);
            BindingUtils.setVisibility(this.statusText, snippetViewContactAddressNameVisible);
            // The separator's colour depends on the whole visit, which may be null here.
            BindingUtils.setStatusColor(this.separator, snippetViewVisit);
            BindingUtils.setVisibility(this.map, snippetViewAddressLookupActiveAddressLookupInactive);
            BindingUtils.setVisibility(this.mapContainer, snippetViewMapVisible);
            BindingUtils.setVisibility(this.emailContainer, snippetViewContactEmailVisible);
            BindingUtils.setVisibility(this.linkContainer, snippetViewContactUrlVisible);
            BindingUtils.setVisibility(this.actionContainer, snippetViewContactActionContainerVisible);
            // Call visibility comes from the visit's phone number rather than from a flag on the
            // snippet view.
            BindingUtils.setVisibility(this.callContainer, snippetViewVisitContactAddressHasPhoneNumber);
            BindingUtils.setVisibility(this.topDivider, snippetViewContactCallSeparatorVisible);
            BindingUtils.setVisibility(this.bottomDivider, snippetViewContactLinkSeparatorVisible);
        }
        // Listeners are applied only under the listener mask, so a snippet-view change does not
        // reinstall them.
        if ((dirtyFlags & 0x5L) != 0) {
            BindingUtils.setOnClickListener(this.emailContainer, listenersContextOnEmailClicked);
            BindingUtils.setOnClickListener(this.linkContainer, listenersContextOnLinkClicked);
            BindingUtils.setOnClickListener(this.callContainer, listenersContextOnCallClicked);
        }
    }
    // Listener Stub Implementations
    public static class CallClickListener implements android.view.View.OnClickListener{
        /**
         * The context most recently given to bindContext; onClick forwards to it.
         */
        private IVisitDetailListenersContext value;
        public CallClickListener bindContext(IVisitDetailListenersContext value) {
                    this.value = value;
                    // Returns null for a null context, so no listener is installed that would
                    // forward to nothing.
                    return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the context's call handler.
            this.value.onCallClicked(arg0);
        }
    }
    public static class LinkClickListener implements android.view.View.OnClickListener{
        private IVisitDetailListenersContext value;
        public LinkClickListener bindContext(IVisitDetailListenersContext value) {
                    this.value = value;
                    return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the context's link handler.
            this.value.onLinkClicked(arg0);
        }
    }
    public static class EmailClickListener implements android.view.View.OnClickListener{
        private IVisitDetailListenersContext value;
        public EmailClickListener bindContext(IVisitDetailListenersContext value) {
                    this.value = value;
                    return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the context's email handler.
            this.value.onEmailClicked(arg0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): listenersContext
        flag 1 (0x2L): snippetView
        flag 2 (0x4L): null
    flag mapping end*/
}
