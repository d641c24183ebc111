/*
 * Gives typed access to the follow-up form capture layout's frame, list and image views. It also
 * holds two bindable variables: the capture view model and a contact banner view model. Every
 * factory resolves to the library's bind or inflateInternal with the follow_up_form_capture layout
 * and casts the result to this type. The default binding component is used unless one is passed to
 * a deprecated overload. Both setters are abstract, so storing a variable and refreshing the views
 * is up to the concrete class.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.FollowUpFormCaptureViewModel;

public abstract class FollowUpFormCaptureBinding extends ViewDataBinding {

    @androidx.databinding.Bindable
    protected FollowUpFormCaptureViewModel viewModel;

    /**
     * Kept apart from viewModel, with its own abstract setter and getter; both variables start
     * null.
     */
    @androidx.databinding.Bindable
    protected ContactBannerViewModel contactBannerViewModel;

    @NonNull
    public final FrameLayout captureLayout;

    @NonNull
    public final ListView captureList;

    @NonNull
    public final ImageView captureImage;

    /**
     * The three views are stored once into final fields marked non-null; _localFieldCount tells
     * the base class how many observable slots to track.
     */
    protected FollowUpFormCaptureBinding(final Object _bindingComponent, final View _root,
                                         final int _localFieldCount, final FrameLayout captureLayout, final ListView captureList, final ImageView captureImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.captureLayout = captureLayout;
        this.captureList = captureList;
        this.captureImage = captureImage;
    }

    /**
     * Binds an already inflated view with the default component. The cast in bindTo throws
     * ClassCastException if the library hands back a binding of another type.
     */
    public static FollowUpFormCaptureBinding bind(@NonNull final View view) {
        return bindTo(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FollowUpFormCaptureBinding bindTo(@NonNull final View view,
                                                    @Nullable final Object bindingComponent) {
        return (FollowUpFormCaptureBinding) bind(bindingComponent, view, R.layout.follow_up_form_capture);
    }

    @NonNull
    public static FollowUpFormCaptureBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateWithTag(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the new tree is placed under root; with false, root only shapes the
     * root view's layout parameters.
     */
    @NonNull
    public static FollowUpFormCaptureBinding inflateInto(@NonNull final LayoutInflater inflater,
                                                         @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflateIntoWithTag(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FollowUpFormCaptureBinding inflateIntoWithTag(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
            final boolean attachToRoot, @Nullable final Object bindingComponent) {
        return (FollowUpFormCaptureBinding) inflateInternal(inflater, R.layout.follow_up_form_capture, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static FollowUpFormCaptureBinding inflateWithTag(@NonNull final LayoutInflater inflater,
                                                            @Nullable final Object bindingComponent) {
        // A null parent and attachToRoot false leave the caller with a detached root view.
        return (FollowUpFormCaptureBinding) inflateInternal(inflater, R.layout.follow_up_form_capture, null, false, bindingComponent);
    }

    @Nullable
    public ContactBannerViewModel getContactBannerViewModel() {
        return contactBannerViewModel;
    }

    @Nullable
    public FollowUpFormCaptureViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setContactBannerViewModel(@Nullable ContactBannerViewModel contactBannerViewModel);

    public abstract void setViewModel(@Nullable FollowUpFormCaptureViewModel viewModel);

}
