/*
 * Declares the binding for contact_banner_layout: twenty-three view references, one bindable
 * ContactBannerViewModel, and static factories that inflate or wrap that layout. The constructor
 * copies each located view into a final field, so the references never change after construction.
 * The view model reaches the layout only through the abstract setter. The getter reads back the
 * protected field, which stays null until a setter implementation assigns it. The task list screen
 * embeds this binding and passes its own banner view model into it.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.common.ui.AutoResizeTextView;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;

public abstract class ContactBannerLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AutoResizeTextView nameText;
    @NonNull
    public final AutoResizeTextView roleText;
    @NonNull
    public final TextView phoneText;
    @NonNull
    public final RelativeLayout phoneContainer;
    @NonNull
    public final View divider;
    @NonNull
    public final RelativeLayout addressContainer;
    @NonNull
    public final RelativeLayout actionContainer;
    @NonNull
    public final AutoResizeTextView addressText;
    /**
     * This is the only view field marked Nullable, so code that uses it should check for null;
     * every other view field is NonNull.
     */
    @Nullable
    public final RelativeLayout bannerRoot;
    @NonNull
    public final TextView emailText;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final AutoResizeTextView statusText;
    @NonNull
    public final TextView extraLabel;
    @NonNull
    public final FrameLayout avatarContainer;
    @NonNull
    public final TextView initialsText;
    @NonNull
    public final View separator;
    @NonNull
    public final AutoResizeTextView titleText;
    @NonNull
    public final AutoResizeTextView subtitleText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final AutoResizeTextView badgeText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final AutoResizeTextView footerText;
    @NonNull
    public final TextView footerLabel;
    /**
     * Backs getContactBannerViewModel. It stays null until a setter implementation assigns it, and
     * callers may also pass null explicitly.
     */
    @Bindable
    protected ContactBannerViewModel contactBannerViewModel;

    /**
     * The views arrive in a fixed positional order. Swapping two arguments of the same type, such
     * as two AutoResizeTextView parameters, would still compile but would put the wrong view in
     * each field.
     */
    protected ContactBannerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         AutoResizeTextView nameText, AutoResizeTextView roleText, TextView phoneText,
                                         RelativeLayout phoneContainer, View divider, RelativeLayout addressContainer, RelativeLayout actionContainer,
                                         AutoResizeTextView addressText, RelativeLayout bannerRoot, TextView emailText, TextView extraText,
                                         AutoResizeTextView statusText, TextView extraLabel, FrameLayout avatarContainer, TextView initialsText,
                                         View separator, AutoResizeTextView titleText, AutoResizeTextView subtitleText, TextView countText,
                                         AutoResizeTextView badgeText, TextView labelText, AutoResizeTextView footerText, TextView footerLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.roleText = roleText;
        this.phoneText = phoneText;
        this.phoneContainer = phoneContainer;
        this.divider = divider;
        this.addressContainer = addressContainer;
        this.actionContainer = actionContainer;
        this.addressText = addressText;
        this.bannerRoot = bannerRoot;
        this.emailText = emailText;
        this.extraText = extraText;
        this.statusText = statusText;
        this.extraLabel = extraLabel;
        this.avatarContainer = avatarContainer;
        this.initialsText = initialsText;
        this.separator = separator;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.badgeText = badgeText;
        this.labelText = labelText;
        this.footerText = footerText;
        this.footerLabel = footerLabel;
    }

    /**
     * Passes the default DataBindingComponent. attachToRoot decides whether the banner is added to
     * root or whether root only supplies layout parameters.
     */
    @NonNull
    public static ContactBannerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactBannerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on contact_banner_layout mapping to a subclass of this type; otherwise
        // it throws ClassCastException.
        return (ContactBannerLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.contact_banner_layout, root, attachToRoot, component);
    }

    /**
     * Inflates detached, with no parent, so the caller must add the banner view to a hierarchy
     * itself.
     */
    @NonNull
    public static ContactBannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactBannerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ContactBannerLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.contact_banner_layout, null, false, component);
    }

    /**
     * Wraps an existing contact_banner_layout view instead of inflating another one.
     */
    public static ContactBannerLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ContactBannerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ContactBannerLayoutBinding) ViewDataBinding.bind(component, view, R.layout.contact_banner_layout);
    }

    /**
     * Returns only the stored field; nothing is read back from the views.
     */
    @Nullable
    public ContactBannerViewModel getContactBannerViewModel() {
        return contactBannerViewModel;
    }

    /**
     * VisitCodedTaskListFragmentBindingImpl calls this during its own bind pass when bit 0x50 is set, passing its
     * banner view model, which may be null.
     */
    public abstract void setContactBannerViewModel(@Nullable ContactBannerViewModel contactBannerViewModel);
}
