/*
 * List adapter for coded catalogue items. Each row shows the code and description on two lines and
 * a quantity looked up by code. When moreThanMax is set, one extra italic, focusable row reports
 * that more items exist.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.visits.entities.Item;

import java.text.DecimalFormat;
import java.util.Dictionary;
import java.util.List;

public class AddCodedTaskListAdapter extends BaseAdapter {
    private Context context;
    private List<Item> items;
    private boolean moreThanMax;
    private DecimalFormat format;
    private Dictionary<String, Double> quantityForTaskCode;

    public AddCodedTaskListAdapter(Context context, List<Item> items, boolean moreThanMax, Dictionary<String, Double> quantityForTaskCode) {
        this.items = items;
        this.context = context;
        this.moreThanMax = moreThanMax;
        this.quantityForTaskCode = quantityForTaskCode;
        // Prints at least one integer digit and up to sixteen fraction digits with no trailing
        // zeros, so 2.0 shows "2" and 1.25 shows "1.25".
        this.format = new DecimalFormat("0.################");
    }

    @Override
    public int getCount() {
        // The extra row sits after the last item, so ten items give a count of eleven.
        if (moreThanMax) {
            return this.items.size() + 1;
        } else {
            return this.items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Item rows return the Item, but the extra row returns the boolean moreThanMax, so callers
        // must check the type.
        if (position < this.items.size()) {
            return this.items.get(position);
        } else {
            return this.moreThanMax;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses a recycled row when the list supplies one and inflates a new one only otherwise.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.visit_add_coded_item_list_item, null);
        }

        TextView descriptionTextView = (TextView)v.findViewById(R.id.codedItemListItemDescription);
        TextView quantityTextView = (TextView)v.findViewById(R.id.codedItemListItemQuantity);

        if (position < this.items.size()) {
            Item item = this.items.get(position);
            descriptionTextView.setTypeface(null, Typeface.NORMAL);
            descriptionTextView.setText(item.getCode() + "\n" + items.get(position).getDescription());
            // Codes with no quantity entry get an empty text, which also clears text left over in
            // a recycled row.
            if (quantityForTaskCode.get(item.getCode()) != null) {
                quantityTextView.setText(format.format(quantityForTaskCode.get(item.getCode())));
            } else {
                quantityTextView.setText("");
            }
            v.setFocusable(false);

        } else {
            descriptionTextView.setTypeface(null, Typeface.ITALIC);
            // Position equals items.size() on this row, so with fifty items the format string
            // receives 50.
            descriptionTextView.setText(String.format(context.getResources().getString(R.string.forms_list_more_items), position));
            quantityTextView.setText("");
            v.setFocusable(true);
        }

        return v;
    }

    /**
     * Neither setter notifies the list, so a shown list redraws only after notifyDataSetChanged.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setMoreThanMax(boolean moreThanMax) {
        this.moreThanMax = moreThanMax;
    }
}
