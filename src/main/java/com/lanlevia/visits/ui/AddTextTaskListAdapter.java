/*
 * Shows each added text task as a row with its description, its formatted quantity and a delete
 * button. The adapter holds the same list the fragment edits, so deleting a row removes the entry
 * from that list directly and then calls the fragment's limit handler.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.visits.entities.task.AddedTextTask;

import java.text.DecimalFormat;
import java.util.List;

public class AddTextTaskListAdapter extends ArrayAdapter<AddedTextTask> {

    private int resource;
    private List<AddedTextTask> addedTextTasks;
    private MessageHandler<Void> handleExceedTaskLimit;

    public AddTextTaskListAdapter(Context context, int resource, List<AddedTextTask> addedTextTasks, MessageHandler<Void> handleExceedTaskLimit) {
        super(context, resource, addedTextTasks);
        this.resource = resource;
        this.addedTextTasks = addedTextTasks;
        this.handleExceedTaskLimit = handleExceedTaskLimit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AddedTextTask addedTask = addedTextTasks.get(position);

        // Rows are recycled: an existing convertView is reused, and a new row is inflated only
        // when it is null.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(resource, null);
        }

        TextView descriptionView = view.findViewById(R.id.visitAddedTextTaskDescription);
        TextView quantityView = view.findViewById(R.id.visitAddedTextTaskQuantity);
        ImageButton deleteButton = view.findViewById(R.id.visitAddedTextTaskDeleteButton);

        // Prints up to sixteen decimals with trailing zeros dropped, so 3.0 shows "3" and 2.50
        // shows "2.5".
        DecimalFormat df = new DecimalFormat("0.################");

        descriptionView.setText(addedTask.getDescription());
        quantityView.setText(df.format(addedTask.getQuantity()));

        // The tag is set again on every getView, so a recycled row's button always carries its
        // current position.
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(onDeleteClickListener);

        return view;
    }

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The cast to int selects removal by index. The data refresh then gives the remaining
            // buttons their new positions.
            int index = (int) view.getTag();
            addedTextTasks.remove(index);
            notifyDataSetChanged();
            handleExceedTaskLimit.perform(null);
        }
    };
}
