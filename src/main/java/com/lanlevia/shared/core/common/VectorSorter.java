/*
 * Returns a new Vector of the source's elements ordered by descending BinaryExpression precedence,
 * leaving the source unchanged. Each element is wrapped with its original position, and ties in
 * precedence are broken by that position, so equal-precedence expressions keep their input order.
 * A recursive quicksort over the wrapped array does the ordering, and the values are then
 * unwrapped into the result.
 */
package com.lanlevia.shared.core.common;

import java.util.Vector;
import expressions.BinaryExpression;

public class VectorSorter {
    /**
     * Every element must be a BinaryExpression, or the cast throws ClassCastException.
     */
    private static VectorSorter.SortItem[] wrapItems(Vector v) {
        VectorSorter.SortItem[] vals = new VectorSorter.SortItem[v.size()];

        for(int i = 0; i < v.size(); ++i) {
            VectorSorter.SortItem item = new VectorSorter.SortItem();
            item.value = (BinaryExpression)v.elementAt(i);
            item.index = i;
            vals[i] = item;
        }

        return vals;
    }

    private static void swapItems(VectorSorter.SortItem[] data, int index1, int index2) {
        VectorSorter.SortItem tmp = data[index1];
        data[index1] = data[index2];
        data[index2] = tmp;
    }

    private static void quickSort(VectorSorter.SortItem[] data, int left, int right, Vector source) {
        int i = left;
        int j = right;
        // The index tie-break means no two items compare as equal, and the pivot is neither after
        // nor before itself.
        VectorSorter.SortItem pivot = data[left + (right - left) / 2];

        while(true) {
            while(i <= j) {
                // Advances i past items that belong left of the pivot, that is, items with higher
                // precedence or with equal precedence and an earlier position.
                while(data[i].isAfter(pivot)) {
                    ++i;
                }

                while(data[j].isBefore(pivot)) {
                    --j;
                }

                if (i <= j) {
                    swapItems(data, i, j);
                    ++i;
                    --j;
                }
            }

            if (left < j) {
                quickSort(data, left, j, source);
            }

            if (i < right) {
                quickSort(data, i, right, source);
            }

            return;
        }
    }

    /**
     * Example: precedences 1, 3, 3, 2 at positions 0 to 3 come out as positions 1, 2, 3, 0. An
     * empty Vector gives an empty result.
     */
    public static Vector sort(Vector source) {
        VectorSorter.SortItem[] sorted = wrapItems(source);
        sortItems(sorted, source);
        Vector result = new Vector();

        for(int i = 0; i < sorted.length; ++i) {
            result.addElement(sorted[i].value);
        }

        return result;
    }

    private static void sortItems(VectorSorter.SortItem[] items, Vector source) {
        if (items != null && items.length != 0) {
            quickSort(items, 0, items.length - 1, source);
        }
    }

    private static class SortItem {
        private BinaryExpression value;
        private int index;

        private SortItem() {
        }

        /**
         * True when this item should come earlier: higher precedence, or equal precedence with a
         * smaller original index.
         */
        private boolean isAfter(VectorSorter.SortItem other) {
            if (this.value.getPrecedence() > other.value.getPrecedence()) {
                return true;
            } else {
                return this.value.getPrecedence() == other.value.getPrecedence() && this.index < other.index;
            }
        }

        /**
         * Mirror of isAfter: lower precedence, or equal precedence with a larger original index.
         */
        private boolean isBefore(VectorSorter.SortItem other) {
            if (this.value.getPrecedence() < other.value.getPrecedence()) {
                return true;
            } else {
                return this.value.getPrecedence() == other.value.getPrecedence() && this.index > other.index;
            }
        }
    }
}
