/*
 * ArrayAdapter that lists application actions by their description. A form that has a result GUID
 * and is in progress shows a count badge of "1", and every other row hides the badge. Rows are
 * inflated from the given layout resource and reused through convertView.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.shell.ApplicationAction;

import java.util.List;

public class FormListAdapter extends ArrayAdapter<ApplicationAction> {

    /**
     * The same list instance given to the superclass, so getItems and getView see the adapter's
     * current contents.
     */
    private List<ApplicationAction> items;
    private int resource;

    public FormListAdapter(Context context, int resource, List<ApplicationAction> items) {
        super(context, resource, items);
        this.items = items;
        this.resource = resource;
    }

    public List<ApplicationAction> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent ignores the root's layout params from the XML.
            view = inflater.inflate(resource, null);
        }

        TextView description = view.findViewById(R.id.formListItemDescription);
        TextView count = view.findViewById(R.id.formListItemCount);

        ApplicationAction item = items.get(position);

        description.setText(item.getDescription());

        if (item instanceof ApplicationForm) {
            ApplicationForm form = (ApplicationForm)item;

            // Both conditions are required, and the badge is always 1 because each row stands for
            // a single form.
            if (form.getResultGuid() != null && form.isInProgress()) {
                count.setVisibility(View.VISIBLE);
                count.setText(String.valueOf(1));
            } else {
                // The badge is hidden explicitly, because a recycled row may still show one from a
                // previous item.
                count.setVisibility(View.GONE);
            }
        } else {
            count.setVisibility(View.GONE);
        }

        return view;
    }
}
