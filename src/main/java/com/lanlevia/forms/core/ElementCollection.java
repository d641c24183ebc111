package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Keeps each element's container in step with membership. Every add sets the element's container
 * to this collection's owner, and every remove sets it to null.
 */
public class ElementCollection extends ArrayList<Element> {
    private IElementContainer container;

    public ElementCollection(IElementContainer container) {
        this.container = container;
    }

    @Override
    public boolean addAll(Collection<? extends Element> elements) {
        // Update each element in the collection.
        for (Element e : elements)
            e.setContainer(getContainer());
        // Containers are set on all incoming elements before any of them is stored.
        return super.addAll(elements);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        // Clear the container for the affected elements.
        for (int i = fromIndex; i < toIndex; i++) {
            get(i).setContainer(null);
        }
        // Containers are cleared while the indexes still point at the doomed elements. After
        // super.removeRange they would point at shifted ones.
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public boolean removeAll(Collection<?> elements) {
        // Clear the container for the affected elements.
        for (Object o : elements) {
            if (o instanceof Element)
                ((Element) o).setContainer(null);
        }
        return super.removeAll(elements);
    }

    @Override
    public void clear() {
        // Clear the container for the affected elements.
        for (Element e : this)
            e.setContainer(null);
        // Cleared first, because after super.clear there is nothing left to iterate.
        super.clear();
    }

    @Override
    public boolean addAll(int index, Collection<? extends Element> elements) {
        // Update each element in the collection.
        for (Element e : elements)
            e.setContainer(getContainer());
        return super.addAll(index, elements);
    }

    @Override
    public void add(int index, Element e) {
        // Update the element.
        e.setContainer(getContainer());
        super.add(index, e);
    }

    @Override
    public boolean add(Element e) {
        // Update the element.
        e.setContainer(getContainer());
        return super.add(e);
    }

    /**
     * True only for 0 up to one less than the size of the container's element list.
     */
    public boolean isValidIndex(int index) {
        if (index < 0)
            return false;
        return !(index >= container.getElements().size());
    }

    @Override
    public boolean remove(Object o) {
        // Clear the container for the affected element.
        if (super.remove(o)) {
            // The container is cleared only when the object was actually in the list.
            if (o instanceof Element)
                ((Element) o).setContainer(null);
            return true;
        }
        return false;
    }

    @Override
    public Element remove(int index) {
        // Clear the container for the affected element.
        Element e = super.remove(index);
        // An out-of-range index throws from super.remove before any container changes.
        e.setContainer(null);
        return e;
    }

    IElementContainer getContainer() {
        return container;
    }
}
