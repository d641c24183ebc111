package iterators;

import java.util.Enumeration;

/**
 * Walks an Enumeration one item at a time while letting the caller look at the item after the
 * current one. moveNext must be called before the first current.
 */
public class LookaheadIterator {

    private final Enumeration<?> source;
    private Object current;
    private Object lookahead;
    private boolean hasLookahead;

    public LookaheadIterator(Enumeration<?> source) {
        this.source = source;
        fetch();
    }

    private void fetch() {
        hasLookahead = source.hasMoreElements();
        lookahead = hasLookahead ? source.nextElement() : null;
    }

    /** Advances to the next item; false when there is none. */
    public boolean moveNext() {
        if (!hasLookahead) {
            return false;
        }
        current = lookahead;
        fetch();
        return true;
    }

    public Object current() {
        return current;
    }

    /** Whether an item follows the current one. */
    public boolean hasNext() {
        return hasLookahead;
    }

    /** The item after the current one, without moving. */
    public Object peek() {
        return lookahead;
    }
}
