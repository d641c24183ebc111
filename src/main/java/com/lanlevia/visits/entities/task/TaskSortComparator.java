package com.lanlevia.visits.entities.task;

import java.util.Comparator;

public class TaskSortComparator implements Comparator<Task> {

    @Override
    public int compare(Task task1, Task task2) {
        // 1. Sort Order (master sort) if available - low sort means higher priority, nulls at end
        int task1SortIndex = Integer.MAX_VALUE;
        // A missing sort order counts as Integer.MAX_VALUE, so it sorts last and ties with an
        // explicit MAX_VALUE.
        if (task1.getSortOrder() != null) {
            task1SortIndex = task1.getSortOrder();
        }

        int task2SortIndex = Integer.MAX_VALUE;
        if (task2.getSortOrder() != null) {
            task2SortIndex = task2.getSortOrder();
        }

        // When sort indexes tie, section order decides, then the higher task number comes first: 7
        // sorts before 3.
        if (task1SortIndex == task2SortIndex) {
            // 2. Section Sort Order
            if (task1.getSectionOrder() == task2.getSectionOrder()) {
                // 3. Task number (descending)
                return Integer.compare(task2.getTaskNumber(), task1.getTaskNumber());
            }
            return Integer.compare(task1.getSectionOrder(), task2.getSectionOrder());
        }
        // Uses Integer.compare, not subtraction: -2 minus Integer.MAX_VALUE would wrap to a
        // positive value.
        return Integer.compare(task1SortIndex, task2SortIndex);
    }

}
