/*
 * Adapter for the catalogue list that extends PickerListAdapter. Rows whose option has children
 * use the base class's single-mode view, and leaf rows get a NumberPicker. Each picker's start
 * value comes from the shared selectedItems map, keyed by option reference, and edits go to the
 * ValueIncrease callback. A row's background marks it as selected whenever its quantity is
 * non-zero.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.ui.controls.NumberPicker;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.ListItemOption;

import java.util.LinkedHashMap;
import java.util.List;

public class CatalogueListAdapter extends PickerListAdapter {
    /**
     * The same upper bound is applied to every row's picker.
     */
    private final Double maxValue;
    private ValueIncrease valueIncreaseListener;
    /**
     * Only read here; the caller owns and updates the map, and the adapter shows its contents on
     * the next redraw.
     */
    private LinkedHashMap<String, CatalogueElementResponses> selectedItems;
    private final boolean singlePathMode;

    public CatalogueListAdapter(List<ListItemOption> items,
                                boolean showRef,
                                Context context,
                                MutableHolder<Boolean> outMoreThanMax,
                                int maxItems,
                                Double maxValue,
                                ValueIncrease valueIncreaseListener,
                                LinkedHashMap<String, CatalogueElementResponses> selectedItems,
                                boolean singlePathMode) {
        super(outMoreThanMax, items, context, maxItems, showRef);
        this.maxValue = maxValue;
        this.valueIncreaseListener = valueIncreaseListener;
        this.singlePathMode = singlePathMode;
        this.selectedItems = selectedItems;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With singlePathMode false, every row is reported as enabled.
        return !singlePathMode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The index just past the last option is the base class's "more items" label row.
        if (position == listItems.size())
            return addMoreItemsLabel(convertView);

        final ListItemOption item = (ListItemOption) getItem(position);
        View view;

        if (listItemHasChildren(item))
            view = getSingleModeView(position, convertView);
        else
            view = getCatalogueModeView(position, convertView);

        return view;
    }

    private View getCatalogueModeView(final int position, View convertView) {
        View view = convertView;

        // A recycled row view is reused; otherwise a new one is inflated.
        if (view == null)
            view = View.inflate(context, R.layout.form_catalogue_list_item, null);

        TextView textView = (TextView) view.findViewById(R.id.formCatalogueItemPickerListItemTextView);
        NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.formCatalogueItemPickerListItemNumberPicker);

        final ListItemOption option = listItems.get(position);
        setText(option, textView);

        // Stays 0.0 when the option has no entry or its quantity answer has no value, which marks
        // the row as unselected.
        Double value =0.0;

        if (selectedItems.containsKey(option.getReference()) && selectedItems.get(option.getReference()).getQuantityResponse().getAnswer().getHasValue()) {

            value = ((Double) selectedItems.get(option.getReference()).getQuantityResponse().getAnswer().getValue()).doubleValue();
        }


        // The old listener may belong to the option this recycled view showed before, so it is
        // removed before setValue.
        numberPicker.setValueChangedListener(null);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setValue(value);

        final View v = view;

        // Each change updates this row's background; a value of zero switches it back to the
        // unselected look.
        numberPicker.setValueChangedListener(newVal -> {

            v.setBackgroundResource(newVal == 0.0 ? R.drawable.common_list_item_selector : R.drawable.form_catalogue_item_picker_selected_selector);

            // Every value is forwarded, including a change to zero.
            if(newVal >= 0)
                valueIncreaseListener.onValueIncrease(option, newVal);


        });

        // The initial background follows the same zero rule as the listener.
        view.setBackgroundResource(value == 0.0 ? R.drawable.common_list_item_selector : R.drawable.form_catalogue_item_picker_selected_selector);
        return view;
    }

    /**
     * Receives the option and its new quantity for every non-negative picker change.
     */
    public interface ValueIncrease {
        void onValueIncrease(ListItemOption option, double value);
    }
}
