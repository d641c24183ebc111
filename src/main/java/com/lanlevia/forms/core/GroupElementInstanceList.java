/*
 * A list of group instances that, on add, ties each instance to the owning group response's
 * element and numbers instances that have no number.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class GroupElementInstanceList extends ArrayList<GroupInstanceResponse> {

    private GroupElementResponse defaultInstance;

    public GroupElementInstanceList(GroupElementResponse defaultInstance) {
        super();

        if (defaultInstance == null) throw new IllegalArgumentException();
        this.defaultInstance = defaultInstance;
    }

    //region Private Methods

    boolean addElement(GroupInstanceResponse item) {

        // Overwrites whatever element the instance already had.
        item.setElement(defaultInstance.getElement());

        // Unnumbered instances follow on from the last instance in the list.
        if (item.getIteration() == -1)
            item.setIteration(size() == 0 ? 0 : get(size() - 1).getIteration() + 1);

        boolean result = super.add(item);

        return result;
    }

    //endregion

    //region Overloads

    @Override
    public boolean add(GroupInstanceResponse item) {
        // Only add(item) is overridden, so other ArrayList insertion methods skip the null check
        // and the numbering.
        if (item == null) throw new IllegalArgumentException();
        return addElement(item);
    }

    //endregion
}
