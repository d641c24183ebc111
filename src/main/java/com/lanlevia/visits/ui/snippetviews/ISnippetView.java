/*
 * Contract for views that take a layout binding and a data object and can be recycled.
 */
package com.lanlevia.visits.ui.snippetviews;

public interface ISnippetView<TViewDataBinding> {

    void recycle(TViewDataBinding binding);

    void setData(Object object);

    void onRecycle(TViewDataBinding binding);

    void onDataBindingSet();

    void setDataBinding(TViewDataBinding viewDataBinding);

}
