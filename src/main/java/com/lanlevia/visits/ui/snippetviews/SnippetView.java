/*
 * Base for snippet views: the final setDataBinding stores the binding in a field that subclasses
 * read, and the final recycle forwards to onRecycle. The other hooks do nothing unless a subclass
 * overrides them.
 */
package com.lanlevia.visits.ui.snippetviews;

import androidx.databinding.ViewDataBinding;

public class SnippetView<TViewDataBinding extends ViewDataBinding> implements ISnippetView<TViewDataBinding> {

    protected TViewDataBinding viewDataBinding;

    @Override
    public final void recycle(TViewDataBinding binding) {
        onRecycle(binding);
    }

    @Override
    public void setData(Object object) {

    }

    @Override
    public void onRecycle(TViewDataBinding binding) {

    }

    @Override
    public void onDataBindingSet() {

    }

    @Override
    public final void setDataBinding(TViewDataBinding viewDataBinding) {
        this.viewDataBinding = viewDataBinding;
    }

}
