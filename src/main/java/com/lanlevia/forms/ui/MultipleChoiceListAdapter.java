/*
 * Adapts a list of option strings for a dialog list in which one position, fixed at construction,
 * is marked with an image.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevia.R;

import java.util.List;

public class MultipleChoiceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Position shown with the marker image; a value outside the list, such as -1, marks no row.
     */
    private int selection;
    private List<String> options;

    public MultipleChoiceListAdapter(int selection, List<String> items, Context context) {
        this.selection = selection;
        this.options = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        View view = v;
        // Reuses the recycled row when given, otherwise inflates a new one without a parent.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.form_dialog_list_item, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.formDialogListTextView);
        ImageView imageView = (ImageView) view.findViewById(R.id.formDialogListImageView);

        // Visibility is set for every row because a recycled row may still carry the previous
        // row's marker.
        if (position == selection) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        textView.setText(options.get(position));

        return view;
    }
}
