/*
 * Confirmation dialog for deleting a task of a visit. createInstance rejects null input and keeps
 * the task and visit in fields, with their identifiers also written to the arguments. Yes sends a
 * DeleteTaskRequest and No just closes. The fields are set only by createInstance, so an instance
 * recreated by the framework has them null and onResume dismisses it.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.task.DeleteTaskRequest;

public class DeleteTaskDialogFragment extends VisitDialogFragment {
	
	public static final String TAG = UIUtils.generateTag(DeleteTaskDialogFragment.class);
	private Task task;
	private Visit visit;

	public static DeleteTaskDialogFragment createInstance(Visit visit, Task task) {
		
		// Each null argument throws IllegalArgumentException carrying the parameter's name.
		if (task == null) throw new IllegalArgumentException("task");
		if (visit == null) throw new IllegalArgumentException("visit");
			
		DeleteTaskDialogFragment newFragment = new DeleteTaskDialogFragment();
		newFragment.task = task;
		newFragment.visit = visit;
		
		// Only GUID strings and the visit reference go into the arguments; buildDialog does not
		// read them back.
		Bundle args = new Bundle();
		args.putString("VISIT_GUID", visit.getGuid().toString());
		args.putString("VISIT_REFERENCE", visit.getReference());
        args.putString("TASK_GUID", task.getGuid().toString());
        newFragment.setArguments(args);
		
		return newFragment;
	}

	@Override
	protected Dialog buildDialog(Bundle savedInstanceState) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setTitle(R.string.visit_task_delete_dialog);
        dialog.setMessage(R.string.visit_task_delete_dialog_text);
        
        // The request is sent with no completion callback.
        dialog.setPositiveButton(
                R.string.yes,
                (DialogInterface dialogInterface, int i) -> sendRequest(new DeleteTaskRequest(task, visit), null));
        
        dialog.setNegativeButton(R.string.no, null);
        
        return dialog.create();

	}

	@Override
	public void onResume() {
		// Instances without a task or visit, such as framework-recreated ones, close at once.
		if (task == null || visit == null) dismiss();
		super.onResume();
	}

}
