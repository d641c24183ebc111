/*
 * Declares the typed binding for task_snippet_layout, with two bindable values: a visit detail
 * listeners context and a task snippet view. It also keeps final references to 24 views: seven
 * layouts and panels, five divider views, one image view and eleven text views. The constructor
 * stores the views that a concrete subclass found in the inflated layout. That subclass also
 * implements the abstract setters that store the bindable values and refresh the views. Every
 * static inflate and bind overload finishes in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the task_snippet_layout id, using the default binding component when
 * the caller gives none.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.snippetviews.TaskSnippetView;

public abstract class TaskSnippetLayoutBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Stays null until the subclass's setListeners runs; getListeners returns it as stored.
     */
    @androidx.databinding.Bindable
    protected IVisitDetailListenersContext mListeners;
    /**
     * The snippet the subclass reads when binding; null until setTaskSnippet is called.
     */
    @androidx.databinding.Bindable
    protected TaskSnippetView mTaskSnippet;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final TextView dueDateText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final View detailsDivider;
    @NonNull
    public final TextView locationText;
    @NonNull
    public final LinearLayout actionsLayout;
    @NonNull
    public final RelativeLayout leftPanel;
    @NonNull
    public final RelativeLayout rightPanel;
    @NonNull
    public final View footerDivider;
    @NonNull
    public final TextView notesText;
    @NonNull
    public final TextView priorityText;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout detailsLayout;
    @NonNull
    public final View topDivider;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final View middleDivider;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView tertiaryText;
    @NonNull
    public final TextView typeText;
    @NonNull
    public final TextView assigneeText;

    /**
     * Views arrive in a fixed order the subclass must match; many share the TextView or View type,
     * so a swapped argument would compile but bind the wrong view.
     */
    protected TaskSnippetLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout headerLayout
        , View bottomDivider
        , TextView dueDateText
        , ImageView iconImage
        , View detailsDivider
        , TextView locationText
        , LinearLayout actionsLayout
        , RelativeLayout leftPanel
        , RelativeLayout rightPanel
        , View footerDivider
        , TextView notesText
        , TextView priorityText
        , TextView primaryText
        , TextView titleText
        , TextView secondaryText
        , TextView subtitleText
        , LinearLayout detailsLayout
        , View topDivider
        , LinearLayout footerLayout
        , View middleDivider
        , LinearLayout contentLayout
        , TextView tertiaryText
        , TextView typeText
        , TextView assigneeText
        ) {
        // _localFieldCount tells the base class how many observable slots the subclass will
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.bottomDivider = bottomDivider;
        this.dueDateText = dueDateText;
        this.iconImage = iconImage;
        this.detailsDivider = detailsDivider;
        this.locationText = locationText;
        this.actionsLayout = actionsLayout;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.footerDivider = footerDivider;
        this.notesText = notesText;
        this.priorityText = priorityText;
        this.primaryText = primaryText;
        this.titleText = titleText;
        this.secondaryText = secondaryText;
        this.subtitleText = subtitleText;
        this.detailsLayout = detailsLayout;
        this.topDivider = topDivider;
        this.footerLayout = footerLayout;
        this.middleDivider = middleDivider;
        this.contentLayout = contentLayout;
        this.tertiaryText = tertiaryText;
        this.typeText = typeText;
        this.assigneeText = assigneeText;
    }

    /**
     * Abstract so the concrete binding can store the context and schedule a rebind.
     */
    public abstract void setListeners(@Nullable IVisitDetailListenersContext Listeners);
    @Nullable
    public IVisitDetailListenersContext getListeners() {
        return mListeners;
    }
    /**
     * Likewise abstract; getTaskSnippet only returns the field the subclass writes.
     */
    public abstract void setTaskSnippet(@Nullable TaskSnippetView TaskSnippet);
    @Nullable
    public TaskSnippetView getTaskSnippet() {
        return mTaskSnippet;
    }

    @NonNull
    public static TaskSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the component overload with the default component and no parent, so the
        // root comes back detached.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TaskSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot go unchanged to the four-argument form.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TaskSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        
        // Builds the binding for task_snippet_layout and casts it to this type; component may be
        // null.
        return (TaskSnippetLayoutBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.task_snippet_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TaskSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same as the form above but with no parent and no attaching.
        return (TaskSnippetLayoutBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.task_snippet_layout, null, false, component);
    }

    public static TaskSnippetLayoutBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from task_snippet_layout, creating no new views.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TaskSnippetLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Looks up the binding for the given view and layout id instead of inflating.
        return (TaskSnippetLayoutBinding)ViewDataBinding.bind(component, view, R.layout.task_snippet_layout);
    }
}
