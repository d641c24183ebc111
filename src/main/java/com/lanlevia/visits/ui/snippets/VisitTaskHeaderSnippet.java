/*
 * Header snippet in the task list whose ITaskFilter answers are fixed: never completed, whatever
 * the argument, and matching every filter string.
 */
package com.lanlevia.visits.ui.snippets;

import com.lanlevia.common.ui.Snippet;
import com.lanlevia.visits.sorting.ITaskFilter;

public class VisitTaskHeaderSnippet extends Snippet implements ITaskFilter {

    public VisitTaskHeaderSnippet() {

    }

    @Override
    public boolean taskIsCompleted(boolean item) {
        return false;
    }

    @Override
    public boolean taskMatchesFilter(String filter) {
        return true;
    }

}
