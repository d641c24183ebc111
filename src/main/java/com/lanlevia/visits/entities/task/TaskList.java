/*
 * Holds top-level tasks and nests children under menu tasks, exposing the whole tree as one
 * depth-first sequence. addOrUpdate puts a task either in this list or in its parent menu's own
 * list, using find to locate that parent when the task holds only the parent's guid. find,
 * sizeWithChildren and for-each loops run through TaskListIterator, so they see nested tasks as
 * well. size, get and indexed loops see only the top level.
 */
package com.lanlevia.visits.entities.task;

import androidx.annotation.NonNull;

import com.lanlevia.forms.core.Stack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.function.Consumer;


public class TaskList extends ArrayList<Task> implements Iterable<Task> {

    public TaskList() {}
    public TaskList(ArrayList<Task> tasks) {
        super(tasks);
    }

    /**
     * Replaces the task with the same guid in the target list, or appends it if none matches. The
     * target is this list when there is no parent guid, and otherwise the parent menu's task list.
     * Throws NoSuchElementException when the parent guid matches no task at any depth.
     */
    public void addOrUpdate(Task task) {
        ArrayList<Task> taskList = this;
        if (task.getParentGuid() != null) {
            Task parentMenuTask = task.getParent();
            if (parentMenuTask == null) {
                // The search covers nested tasks, so the parent may itself sit inside another
                // menu.
                parentMenuTask = find(task.getParentGuid());
                if (parentMenuTask == null) {
                    throw new NoSuchElementException("Parent does not exist");
                }
                task.setParent(parentMenuTask);
            }
            // The parent is cast to MenuTask, so a parent of any other type raises
            // ClassCastException here.
            taskList = ((MenuTask) parentMenuTask).getTasks();
        }
        for (int i = 0; i < taskList.size(); i++) {
            // Only the target list's own level is searched. A task whose guid is null never
            // matches and is always appended.
            if (taskList.get(i).getGuid() != null && taskList.get(i).getGuid().equals(task.getGuid())) {
                taskList.set(i, task);
                return;
            }
        }
        taskList.add(task);
    }

    /**
     * Walks the tree in pre-order, a menu before its children, and returns the first task whose
     * guid matches. Returns null when none does.
     */
    public Task find(@NonNull UUID taskGuid) {
        if (taskGuid == null) {
            throw new IllegalArgumentException("taskGuid");
        }
        for (Task task : this) { // This builds on the other iterator
            if (taskGuid.equals(task.getGuid())) {
                return task;
            }
        }
        return null;
    }

    /**
     * ArrayList.forEach walks its backing array by index rather than through iterator(), so the
     * action sees only top-level tasks and not menu children.
     */
    @Override
    public void forEach(@NonNull Consumer<? super Task> action) {
        super.forEach(action);
    }

    @NonNull
    @Override
    public Iterator<Task> iterator() {
        return new TaskListIterator(this);
    }

    /**
     * Counts tasks at every depth. For example, one menu with two children plus one plain task
     * gives 4, while size() gives 2.
     */
    public int sizeWithChildren() {
        int count = 0;
        for (@SuppressWarnings("unused") Task task : this) {
            count++;
        }
        return count;
    }

    /**
     * Keeps a stack with one cursor per open list. hasNext does the advancing and caches the task
     * that next returns, so each next must follow exactly one hasNext. next never throws, and
     * before the first hasNext it returns null.
     */
    private static class TaskListIterator implements Iterator<Task> {
        private Stack<IterationLevel> iterationLevels = new Stack<>();
        private Task nextTask;

        public TaskListIterator(TaskList taskList) {
            iterationLevels.push(new IterationLevel(taskList));
        }

        @Override
        public boolean hasNext() {
            while (!iterationLevels.isEmpty()) {
                IterationLevel currentIteration = iterationLevels.peek();
                if (!currentIteration.hasNext()) {
                    // An exhausted level is dropped, so the loop resumes with the remaining tasks
                    // of the enclosing list.
                    iterationLevels.pop();
                    continue;
                }
                nextTask = currentIteration.getNext();
                // A menu's children are pushed as a new level, so they come straight after the
                // menu, before its siblings.
                if (nextTask instanceof MenuTask) {
                    MenuTask menu = (MenuTask) nextTask;
                    iterationLevels.push(new IterationLevel(menu.getTasks()));
                }
                return true;
            }
            return false;
        }

        @Override
        public Task next() {
            return nextTask;
        }
    }

    /**
     * A cursor over one list, where position is the index of the next task to return. The list is
     * read live, so tasks added during iteration are still reached.
     */
    private static class IterationLevel {
        private List<Task> tasks;
        private int position = 0;

        private IterationLevel(List<Task> tasks) {
            this.tasks = tasks;
        }

        public boolean hasNext() {
            return position < tasks.size();
        }

        public Task getNext() {
            return tasks.get(position++);
        }
    }
}
