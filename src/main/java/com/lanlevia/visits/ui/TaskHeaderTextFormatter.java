package com.lanlevia.visits.ui;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

/**
 * Creates the correct header text.
 *
 */
public class TaskHeaderTextFormatter {

    /**
     * Return the correct format for header text.
     *
     * @param isSearch          True if its a search
     * @param totalTaskCount    The total number of tasks
     * @param completedTaskCount    The total number of completed tasks
     * @param hiddenTasksCount  The total number of hidden tasks
     * @param foundTasksCount   The number of tasks found in search
     * @return The header text
     */
    public static String format(boolean isSearch, int totalTaskCount, int completedTaskCount, int hiddenTasksCount, int foundTasksCount) {
        String headerText;

        if (isSearch) {
            if (foundTasksCount == 0)
                headerText = SettingsHolder.getSettings().getString(R.string.visit_detail_search_results_no_results);
            else
                headerText = SettingsHolder.getSettings().getStringAt(R.plurals.visit_detail_search_results, foundTasksCount);
        } else {
            // The format takes the completed count first and the total second; for example, 3 and
            // 5 fill the completed and total places.
            headerText = String.format(SettingsHolder.getSettings().getString(R.string.visit_detail_completed_tasks_count), completedTaskCount, totalTaskCount);
        }

        // The hidden-task suffix is appended to either the search or the count text, and only when
        // at least one task is hidden.
        if (hiddenTasksCount > 0)
            headerText += String.format(SettingsHolder.getSettings().getString(R.string.visit_detail_hidden_tasks_count), hiddenTasksCount);

        return headerText;
    }
}
