/*
 * List adapter that holds all eligible tasks, a filtered visible subset and a set of checked
 * tasks. notifyDataSetChanged rebuilds the visible rows from the full list using the filter, and
 * setFilter triggers it. updateTasks only replaces the full list, so callers must refresh
 * afterwards. The selection list is returned live and edited directly by the fragment.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.entities.task.FormBasedTask;

import java.util.ArrayList;
import java.util.List;

public class CopyTaskFragmentAdapter extends VisitAdapterBase {

	private final List<FormBasedTask> tasks = new ArrayList<>();
	/**
	 * Checked tasks are matched with contains, so checks survive filtering as long as the same
	 * task objects are kept.
	 */
	private final ArrayList<FormBasedTask> selectedItems = new ArrayList<>();
	private boolean hasErrors = false;
	
	public CopyTaskFragmentAdapter(Context context) {
		super(context);
	}	

	/**
	 * Counts checked tasks even when the filter hides them.
	 */
	public int getCheckedCount() {
		return selectedItems.size();
	}
	
	@Override
	public int getCount() {
		return visibleTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleTasks.get(position);
	}	
	
	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	/**
	 * Returns the live list; changes made by callers change the adapter's selection.
	 */
	public List<FormBasedTask> getSelectedTasks() {
		return selectedItems;
	}	
	
	/**
	 * Reuses rows, shows the check mark for selected tasks, and hides the error text when the task
	 * has no message.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.visit_copy_form_task_list_item, null);
		}

		FormBasedTask formTask = (FormBasedTask) visibleTasks.get(position);
		bindFormTaskRowView(convertView, formTask, false);

		boolean checked = selectedItems.contains(formTask);
		convertView.findViewById(R.id.taskSelected).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);

		TextView errorMessage = (TextView) convertView.findViewById(R.id.taskErrorMessage);
		errorMessage.setText(formTask.getErrorMessage());
		errorMessage.setVisibility(formTask.getErrorMessage() == null ? View.GONE : View.VISIBLE);

		return convertView;
	}
	
	/**
	 * In error mode every row is disabled, so clicks do nothing.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !hasErrors;
	}

	@Override
	public void notifyDataSetChanged() { 
		visibleTasks.clear();
		
	    for (FormBasedTask t : tasks){
	        // A task is visible when the filter is empty or its display text or title contains it
	        // ignoring case; filter "pu" keeps a task titled "Pump check".
	        if (StringUtils.isEmpty(filter)
                    || (t.getDisplayText() != null && t.getDisplayText().toLowerCase().contains(filter.toLowerCase())
                    || (t.getTitle() != null && t.getTitle().toLowerCase().contains(filter.toLowerCase()))))
	            visibleTasks.add(t);
	    }
	    
	    super.notifyDataSetChanged();
	}
	
	@Override
	public void setFilter(String filterText) {
		// Empty or null text is stored unchanged, and other text is lowercased; the visible list
		// is rebuilt right away.
		this.filter = (StringUtils.isEmpty(filterText) ? filterText : filterText.toLowerCase());
		notifyDataSetChanged();
	}	
	
	public void setHasErrors(boolean hasErrors) {
		this.hasErrors = hasErrors;
	}

	/**
	 * The position indexes the visible list. The clicked row's mark is set directly and only the
	 * base refresh runs, so the filtered list is not rebuilt.
	 */
	public void toggleChecked(View view, int position) {
		FormBasedTask task = (FormBasedTask) visibleTasks.get(position);
		boolean checked = !selectedItems.contains(task);

		if (checked)
			selectedItems.add(task);
		else
			selectedItems.remove(task);

		view.findViewById(R.id.taskSelected).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		super.notifyDataSetChanged();
	}

	/**
	 * Replaces the full list without refreshing; call setFilter or notifyDataSetChanged
	 * afterwards.
	 */
	public void updateTasks(List<FormBasedTask> tasks) {
		this.tasks.clear();
		this.tasks.addAll(tasks);
	}

}
