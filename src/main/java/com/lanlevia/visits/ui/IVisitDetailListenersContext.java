/*
 * Callbacks for interaction on a visit detail screen: breadcrumb, map, task, task header, toggle,
 * special instructions, snippet, link, email, call and add-task taps. Only the task long-press
 * returns a boolean.
 */
package com.lanlevia.visits.ui;

import android.view.View;

import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.ui.snippets.TextualSnippet;

public interface IVisitDetailListenersContext {
    void onBreadcrumbClicked(View v);

    void onVisitMapClicked();

    boolean onTaskLongClicked(Task task);

    void onTaskClicked(Task task);

    void onTaskHeaderClicked(View view);

    void onToggleTaskClicked(Task task);

    void onSpecialInstructionsClicked(View v);

    void onTextualSnippetClicked(TextualSnippet snippet);

    void onLinkClicked(View v);

    void onEmailClicked(View v);

    void onCallClicked(View v);

    void onAddTaskClicked(View v);
}
