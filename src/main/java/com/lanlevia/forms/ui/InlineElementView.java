/*
 * Element view that, on each bind, records the host fragment's list view (android.R.id.list) and
 * the combined left and right padding of its container's parent and grandparent, for subclasses to
 * read through getters.
 */
package com.lanlevia.forms.ui;

import android.view.View;

import com.lanlevia.forms.core.ElementResponse;

public abstract class InlineElementView extends ElementView {

    private int grandparentPadding;
    private int parentPadding;
    private View containerView;
    private View listView;

    public View getContainerView() {
        return containerView;
    }

    public int getGrandparentPadding() {
        return grandparentPadding;
    }

    public View getListView() {
        return listView;
    }

    public int getParentPadding() {
        return parentPadding;
    }

    @Override
    public void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);
        // setContainerView must be called before binding, because the padding lines below walk up
        // two parents from containerView.
        this.listView = getHostFragment().getView().findViewById(android.R.id.list);

        // Horizontal padding of the container's parent and grandparent views
        parentPadding = ((View)containerView.getParent()).getPaddingLeft() + ((View)containerView.getParent()).getPaddingRight();
        grandparentPadding = ((View)containerView.getParent().getParent()).getPaddingLeft() + ((View)containerView.getParent().getParent()).getPaddingRight();
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }
}
