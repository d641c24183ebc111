package iterators;

import java.util.Enumeration;

/**
 * A cursor over an enumeration that can look one item ahead. moveNext steps onto the next item
 * and current rereads it; hasNext and peek ask about the item after the current one without
 * moving.
 */
public class LookaheadIterator {
    private final Enumeration source;
    private Object current;
    private Object next;
    private boolean hasNext;

    public LookaheadIterator(Enumeration source) {
        this.source = source;
        fetch();
    }

    private void fetch() {
        hasNext = source.hasMoreElements();
        next = hasNext ? source.nextElement() : null;
    }

    /** Steps onto the next item; false, leaving the cursor where it was, when there is none. */
    public boolean moveNext() {
        if (!hasNext) {
            return false;
        }
        current = next;
        fetch();
        return true;
    }

    public Object current() {
        return current;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object peek() {
        return next;
    }
}
