/*
 * A SnippetAction that starts with read-only set to false and adds an addAsTask flag, false until
 * set.
 */
package com.lanlevia.forms;

import com.lanlevia.common.SnippetAction;

public class FormsSnippetAction extends SnippetAction
{
    private boolean addAsTask;

    public FormsSnippetAction()
    {
        setReadOnly(Boolean.FALSE);
    }

    public boolean isAddAsTask() {
        return addAsTask;
    }

    public void setAddAsTask(boolean addAsTask) {
        this.addAsTask = addAsTask;
    }
}
