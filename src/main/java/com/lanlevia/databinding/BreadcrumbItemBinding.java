/*
 * Declares the binding for a breadcrumb row built from visit_detail_breadcrumb_item_layout. It
 * holds three view references, five bindable values and static factories. Every inflate and bind
 * overload ends in ViewDataBinding with that one layout id and casts the result to this type.
 * Values enter through abstract setters that a concrete subclass supplies. The getters only read
 * the protected fields, so they return whatever that implementation last stored, or null before
 * anything is set.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;

public abstract class BreadcrumbItemBinding extends ViewDataBinding {
    @Bindable
    protected String title;
    /**
     * This is a boxed Boolean, not a primitive, so an unbound value is null rather than false; the
     * same holds for showHome.
     */
    @Bindable
    protected Boolean showBackArrow;
    @Bindable
    protected Boolean showHome;
    @Bindable
    protected String subtitle;
    @Bindable
    protected IVisitDetailListenersContext listenersContext;
    /**
     * Assigned once in the constructor and never reassigned; NonNull declares that the view is
     * always present after binding.
     */
    @NonNull
    public final LinearLayout breadcrumbContainer;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView chevronText;

    /**
     * _localFieldCount goes to the base class, which sizes its table of observed fields from it;
     * the views arrive already located.
     */
    protected BreadcrumbItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    LinearLayout breadcrumbContainer, TextView labelText, TextView chevronText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.breadcrumbContainer = breadcrumbContainer;
        this.labelText = labelText;
        this.chevronText = chevronText;
    }

    /**
     * Passes the default DataBindingComponent. When attachToRoot is true the new view is added to
     * root; otherwise root only supplies layout parameters.
     */
    @NonNull
    public static BreadcrumbItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BreadcrumbItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                boolean attachToRoot, @Nullable Object component) {
        // The cast relies on this layout id mapping to a subclass of this type; otherwise it
        // throws ClassCastException.
        return (BreadcrumbItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.visit_detail_breadcrumb_item_layout, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the view gets no parent layout parameters.
     */
    @NonNull
    public static BreadcrumbItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BreadcrumbItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (BreadcrumbItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.visit_detail_breadcrumb_item_layout, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static BreadcrumbItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BreadcrumbItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (BreadcrumbItemBinding) ViewDataBinding.bind(component, view, R.layout.visit_detail_breadcrumb_item_layout);
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public Boolean getShowBackArrow() {
        return showBackArrow;
    }

    public abstract void setShowBackArrow(@Nullable Boolean showBackArrow);

    @Nullable
    public Boolean getShowHome() {
        return showHome;
    }

    public abstract void setShowHome(@Nullable Boolean showHome);

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    public abstract void setSubtitle(@Nullable String subtitle);

    @Nullable
    public IVisitDetailListenersContext getListenersContext() {
        return listenersContext;
    }

    public abstract void setListenersContext(@Nullable IVisitDetailListenersContext listenersContext);
}
