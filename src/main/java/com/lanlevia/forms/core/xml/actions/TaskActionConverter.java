/*
 * Handles the tags shared by all task actions: the auto-launch flag, dependency expression and
 * group, and task description and title. The specific task converters extend this class and call
 * it from their default branches. An unknown tag therefore passes through here before it reaches
 * ActionConverter.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.xml.ActionConverter;
import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.TaskAction;

public abstract class TaskActionConverter<T extends TaskAction> extends ActionConverter<T> {
    @Override
    protected void internalHandleTag(T action, String tag, String val, FormDeserializer formDeserializer) {
        switch (tag.toUpperCase()) {
            case "AUTOLAUNCH":
                // Only a case-insensitive "true" turns auto-launch on; any other text, such as
                // "yes" or "1", gives false.
                action.setAutoLaunch(val.equalsIgnoreCase("true"));
                break;

            case "DEPENDENCYEXPRESSION":
                action.setTaskDependencyExpression(val);
                break;

            case "DEPENDENCYGROUP":
                action.setTaskDependencyGroup(val);
                break;

            case "TASKDESCRIPTION":
                action.setTaskDescription(val);
                break;

            case "TASKTITLE":
                action.setTaskTitle(val);
                break;

            default:
                super.internalHandleTag(action, tag, val, formDeserializer);
                break;
        }
    }
}
