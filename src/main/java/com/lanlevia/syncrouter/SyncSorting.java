/*
 * Sorts inbound items in place, by their transaction's priority from lowest to highest, then by
 * outbound queue id from lowest to highest.
 */
package com.lanlevia.syncrouter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class SyncSorting implements ISort {
    public SyncSorting() {
    }

    private Comparator<InboundItem> compare = new Comparator<InboundItem>() {

        @Override
        public int compare(InboundItem a, InboundItem b) {
            Integer priorityA = Integer.valueOf(a.getTransaction().getPriority());
            Integer priorityB = Integer.valueOf(b.getTransaction().getPriority());
            int whichPriority = priorityA.compareTo(priorityB);
            if (whichPriority != 0)
                return whichPriority;

            Long obqA = Long.valueOf(a.getTransaction().getObqid());
            Long obqB = Long.valueOf(b.getTransaction().getObqid());
            return obqA.compareTo(obqB);
        }
    };

    @Override
    public Vector sort(Vector vector) {
        // Sorts the given vector itself and returns that same vector.
        Collections.sort(vector, compare);
        return vector;
    }
}
