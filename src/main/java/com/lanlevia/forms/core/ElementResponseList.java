/*
 * A list of element responses that puts its context onto each response passed to
 * add(ElementResponse), so the response can later find its form. Only that single-argument add
 * sets the context.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.Iterator;

public class ElementResponseList extends ArrayList<ElementResponse> {

    private IResponseContext context;
    private ArrayList<ElementResponse> innerList = new ArrayList<ElementResponse>();

    public ElementResponseList(IResponseContext context) {
        this.context = context;
    }

    @Override
    public boolean add(ElementResponse er) {
        er.setContext(context);
        return super.add(er);
    }
    protected IResponseContext getContext() {
        return context;
    }

    public Iterator<ElementResponse> getEnumerator() {
        return iterator();
    }
}
