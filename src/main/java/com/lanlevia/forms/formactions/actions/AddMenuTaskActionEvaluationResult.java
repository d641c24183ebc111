/*
 * Menu-task evaluation result holding the menu task and the results of its nested actions.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.visits.entities.task.MenuTask;

import java.util.ArrayList;
import java.util.List;

public class AddMenuTaskActionEvaluationResult extends TaskActionEvaluationResult {

    private MenuTask menuTask;
    /**
     * Starts empty, and getSubResults returns this live list, so callers add sub-results to it
     * directly.
     */
    private List<ActionEvaluationResult> subResults = new ArrayList<>();

    public MenuTask getMenuTask() {
        return menuTask;
    }

    public List<ActionEvaluationResult> getSubResults() {
        return subResults;
    }

    // the menu task itself plus one per sub-result
    @Override
    public int getTaskCount() {
        return subResults.size() + 1;
    }

    public void setMenuTask(MenuTask menuTask) {
        this.menuTask = menuTask;
    }
}
