/*
 * Gives an element an order one past the last element in the list, or 0 if the list is empty, and
 * skips elements whose order is already set.
 */
package com.lanlevia.forms.core;

import java.util.List;

class ElementOrderGenerator {
    static void updateOrder(List<Element> elements, Element element) {
        if (element.getOrderSet()) return;

        // Uses the last element's order rather than the highest, so a list ending at order 4 gives
        // 5 even if an earlier element has 9.
        if (0 == elements.size())
            element.setOrder(0);
        else
            element.setOrder(elements.get(elements.size() - 1).getOrder() + 1);
    }
}
