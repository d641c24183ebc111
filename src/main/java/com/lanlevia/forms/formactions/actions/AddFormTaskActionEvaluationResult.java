/*
 * Form-task evaluation result carrying the add position taken from the loaded form, which the
 * handler passes to AddTasksRequest.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.core.AddTaskPosition;

public class AddFormTaskActionEvaluationResult extends TaskActionEvaluationResult {

    private AddTaskPosition addPosition;

    public AddTaskPosition getAddPosition() {
        return addPosition;
    }

    public void setAddPosition(AddTaskPosition addPosition) {
        this.addPosition = addPosition;
    }
}
