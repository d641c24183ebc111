/*
 * Shows a task section heading: setData accepts only a String and sets it on an ObservableField,
 * which notifies bound layouts of the change. A null or non-String argument throws.
 */
package com.lanlevia.visits.ui.snippetviews;

import androidx.databinding.ObservableField;

import com.lanlevia.databinding.TaskHeaderSnippetLayoutBinding;

public class TaskHeaderSnippetView extends SnippetView<TaskHeaderSnippetLayoutBinding> {

    private ObservableField<String> taskHeader = new ObservableField<>();

    public ObservableField<String> getTaskHeader() {
        return taskHeader;
    }

    @Override
    public void setData(Object object) {
        if (!(object instanceof String)) {
            throw new IllegalArgumentException("Object is not a String");
        }
        taskHeader.set((String) object);
    }
}
