/*
 * Renders SelectableItem rows for a list, reusing recycled row views when they are supplied. Each
 * row shows the item's display text and a marker image that is visible only for items of type 0.
 * It also shows an icon taken from the item as a Bitmap or a drawable resource id. Rows backed by
 * an ApplicationForm hide both images, and rows backed by an Application ask the item to load its
 * icon after binding.
 */
package com.lanlevia.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.entities.SelectableItem;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.shell.Application;

import java.util.List;

public class SelectableItemListAdapter extends ArrayAdapter<SelectableItem> {
	private List<SelectableItem> items;
	private int resource;

	public SelectableItemListAdapter(Context context, int textViewResourceId, List<SelectableItem> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.resource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the row root's layout parameters from XML are not
			// applied.
			v = vi.inflate(resource, null);
		}
		TextView editText = (TextView) v.findViewById(R.id.selectableItemTextView);
		ImageView imageView = (ImageView)v.findViewById(R.id.selectableItemImageView);
		ImageView iconView = (ImageView) v.findViewById(R.id.selectableItemIcon);

		SelectableItem item = items.get(position);

        // The item is handed the icon view before the form check, so it receives it even for rows
        // that then hide it.
        item.setImageView(iconView);
		editText.setText(item.getDisplayText());
		// INVISIBLE rather than GONE keeps the marker's space, so row text lines up whether or not
		// the marker shows.
		imageView.setVisibility(item.getType() == 0 ? View.VISIBLE : View.INVISIBLE);

		if (item.getOriginalObject() instanceof ApplicationForm){
			iconView.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			return v;
		}

		// Visibility is reset here because a recycled view may come from a form row where the icon
		// was set to GONE.
		iconView.setVisibility(View.VISIBLE);
		// Any icon that is not a Bitmap is cast to Integer and used as a resource id, so the icon
		// must be one of those two types.
		if (item.getIcon() instanceof Bitmap)
			iconView.setImageBitmap((Bitmap) item.getIcon());
		else
			iconView.setImageResource((Integer)item.getIcon());

        // Loading happens after the current icon is displayed, so the row first shows whatever
        // icon the item already holds.
        if (item.getOriginalObject() instanceof Application)
            item.loadIcon();

		return v;
	}
}
