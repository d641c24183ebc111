/*
 * Task-list snippet that answers type, completion and filter queries from the Task held by its
 * view, passing the completion and filter checks to TaskUtils. Its view must be a TaskSnippetView
 * whose data is already set, or the cast or the task lookup fails.
 */
package com.lanlevia.visits.ui.snippets;

import com.lanlevia.common.ui.Snippet;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.sorting.ITaskFilter;
import com.lanlevia.visits.sorting.TaskUtils;
import com.lanlevia.visits.ui.snippetviews.TaskSnippetView;

public class VisitTaskSnippet extends Snippet implements ITaskFilter {

    public VisitTaskSnippet() {

    }

    public TaskType getTaskType() {
        return ((TaskSnippetView) getView()).getTask().getTaskType();
    }

    @Override
    public boolean taskIsCompleted(boolean item) {
        return TaskUtils.isCompleted(((TaskSnippetView) getView()).getTask());
    }

    @Override
    public boolean taskMatchesFilter(String filter) {
        return TaskUtils.matchesFilter(((TaskSnippetView) getView()).getTask(), filter);
    }

}
