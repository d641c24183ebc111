/*
 * Declares two boolean checks a task filter answers: completion and search matching.
 */
package com.lanlevia.visits.sorting;

public interface ITaskFilter {
    boolean taskIsCompleted(boolean isCompleted);
    boolean taskMatchesFilter(String searchAndFilter);
}
