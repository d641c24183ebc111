package parsing;

import java.util.Enumeration;

import iterators.LookaheadIterator;

/**
 * The look-ahead iterator as the expression parser calls it: hasNext steps onto the next item,
 * next rereads the current one, and hasPeek and peek look at the item after it.
 */
public class TokenIterator {
    private final LookaheadIterator iterator;

    public TokenIterator(Enumeration source) {
        this.iterator = new LookaheadIterator(source);
    }

    public boolean hasNext() {
        return iterator.moveNext();
    }

    public Object next() {
        return iterator.current();
    }

    public boolean hasPeek() {
        return iterator.hasNext();
    }

    public Object peek() {
        return iterator.peek();
    }
}
