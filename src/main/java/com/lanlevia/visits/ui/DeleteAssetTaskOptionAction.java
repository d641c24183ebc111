/*
 * Task option that opens a delete-confirmation dialog for a task of the given visit; its toString
 * supplies the option's localized label.
 */
package com.lanlevia.visits.ui;

import androidx.fragment.app.FragmentActivity;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;

public class DeleteAssetTaskOptionAction implements ITaskOptionAction {
	
	private final Visit visit;
	
    public DeleteAssetTaskOptionAction(Visit visit) {
        this.visit = visit;
    }
    
    @Override
	public void execute(Task task) {
    	// The current activity must be a FragmentActivity for the cast to succeed; the dialog is
    	// shown without a tag.
    	FragmentActivity activity = (FragmentActivity) BaseApplication.getCurrentActivity();
    	 
    	DeleteTaskDialogFragment newFragment = DeleteTaskDialogFragment.createInstance(visit, task);
    	newFragment.show(activity.getSupportFragmentManager(), null);
	}
    
    @Override
    public String toString() {
    	return SettingsHolder.getSettings().getString(R.string.visit_task_option_delete);
    }
    
}
