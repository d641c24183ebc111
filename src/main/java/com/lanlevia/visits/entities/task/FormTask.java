/*
 * Form-based task that returns a localized default description, read through the global settings
 * holder, whenever its own description is empty.
 */
package com.lanlevia.visits.entities.task;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;

public class FormTask extends FormBasedTask {

    public FormTask() {
        super(TaskType.Form);
    }

    @Override
    public String getDescription() {
        return (StringUtils.isEmpty(super.getDescription()))
                ? SettingsHolder.getSettings().getString(R.string.visit_form_task_default_description)
                : super.getDescription();
    }

}
