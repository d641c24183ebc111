package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a stack from its top down, so the element that pop() would return comes first.
 * It takes the stack's own bottom-up iterator and walks its items in reverse.
 */
public class StackIterator<T> implements Iterator<T> {
    private final ArrayList<T> items = new ArrayList<T>();
    private int index;

    public StackIterator(Iterator<T> iterator) {
        while (iterator.hasNext()) {
            items.add(iterator.next());
        }
        index = items.size() - 1;
    }

    @Override
    public boolean hasNext() {
        return index >= 0;
    }

    @Override
    public T next() {
        if (index < 0) {
            throw new NoSuchElementException();
        }
        return items.get(index--);
    }
}
