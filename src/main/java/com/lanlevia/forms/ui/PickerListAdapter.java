/*
 * Base adapter for a picker of list item options, to which subclasses add getView. Rows are the
 * options plus, when moreThanMax holds true, one trailing row saying there are more items than
 * maxNumberOfItems. Each option row is typed by whether it has children, so recycled views match
 * the row kind, and the helpers here fill a row from a recycled or newly inflated view.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlevia.R;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.ListItemOption;

import java.util.List;

public abstract class PickerListAdapter extends BaseAdapter {
    /**
     * View types must lie in 0..2 to fit getViewTypeCount.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MORE_ITEMS = 0;
    private static final int TYPE_SELECT = 2;

    private int maxNumberOfItems;
    protected List<ListItemOption> listItems;
    protected Context context;
    private boolean showReference;
    /**
     * Shared holder read on every call, so changing its value changes the row count without a new
     * adapter.
     */
    private MutableHolder<Boolean> moreThanMax;

    public PickerListAdapter(MutableHolder<Boolean> moreThanMax, List<ListItemOption> listItems, Context context, int maxNumberOfItems, boolean showReference) {
        this.moreThanMax = moreThanMax;
        this.listItems = listItems;
        this.context = context;
        this.maxNumberOfItems = maxNumberOfItems;
        this.showReference = showReference;
    }

    @Override
    public int getCount() {
        // Example: 5 options with the flag true give 6 rows, position 5 being the more-items row.
        return moreThanMax.getValue() ? listItems.size() + 1 : listItems.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // The more-items row is always enabled; option rows follow their own flag.
        return position >= listItems.size() || listItems.get(position).isEnabled();
    }

    @Override
    public Object getItem(int position) {
        // The more-items row returns the flag's Boolean value instead of an option.
        return position < listItems.size() ? listItems.get(position) : moreThanMax.getValue();
    }

    protected boolean listItemHasChildren(ListItemOption listItem) {
        return listItem.hasChildren();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, since getItem at this position returns a Boolean, not an option.
        if (position == listItems.size()) {
            return TYPE_MORE_ITEMS;
        } else if (listItemHasChildren((ListItemOption) getItem(position))) {
            return TYPE_ITEM;
        }

        return TYPE_SELECT;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The label puts maxNumberOfItems into the more-items string and is italic with no image.
     */
    protected View addMoreItemsLabel(View v) {
        View view = v;
        if (view == null) {
            view = View.inflate(context, R.layout.form_list_item_picker_list_item, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.formListItemPickerListItemTextView);
        ImageView imageView = (ImageView) view.findViewById(R.id.formListItemPickerListItemImageView);
        imageView.setVisibility(View.GONE);
        textView.setText(String.format(context.getResources().getString(R.string.forms_list_more_items), maxNumberOfItems));
        textView.setTypeface(null, Typeface.ITALIC);

        return view;
    }

    protected View getSingleModeView(int position, View v) {
        View view = v;
        if (view == null) {
            view = View.inflate(context, R.layout.form_list_item_picker_list_item, null);
        }

        final TextView textView = (TextView) view.findViewById(R.id.formListItemPickerListItemTextView);
        final ImageView imageView = (ImageView) view.findViewById(R.id.formListItemPickerListItemImageView);
        final ListItemOption listItem = listItems.get(position);

        // Typeface and colour are set on each call because the view may be recycled; disabled
        // options use the hint colour.
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setTextColor(ContextCompat.getColor(
                context,
                isEnabled(position) ? R.color.text : R.color.textHint));

        // A tick for a selected option takes precedence over the arrow for one with children;
        // INVISIBLE keeps the icon's space so the texts stay aligned.
        if (listItem.isSelected()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_common_tick);
        } else if (listItemHasChildren(listItem)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_list_arrow);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        setText(listItem, textView);
        return view;
    }

    protected void setText(ListItemOption listItem, TextView textView) {
        // With showReference the row shows the reference and the description on two lines,
        // otherwise only the description.
        String text = showReference ? String.format("%s\n%s", listItem.getReference(), listItem.getDescription()) : listItem.getDescription();
        textView.setText(text);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
