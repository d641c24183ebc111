/*
 * Backs a spinner whose entries are the map marker colours held by MapMarkerColours, one entry per
 * colour index. Both the closed view and the drop-down rows come from the same helper, which
 * differs only in the layout it inflates and paints that colour onto a swatch view.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.lanlevia.R;
import com.lanlevia.common.ui.MapMarkerColours;

public class LocationCaptureMarkerColourAdapter extends BaseAdapter implements SpinnerAdapter {

    private final LayoutInflater layoutInflater;

    public LocationCaptureMarkerColourAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return MapMarkerColours.size();
    }

    @Override
    public Object getItem(int position) {
        return MapMarkerColours.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so callers must rely on the position, not the id, to tell
        // entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return internalGetView(false, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return internalGetView(true, position, convertView, parent);
    }

    private View internalGetView(boolean isDropDown, int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView is reused as it is, and only a null one causes a new inflate.
        if (convertView == null) {
            view = layoutInflater.inflate((isDropDown ? R.layout.form_location_capture_marker_colour_dropdown_item : R.layout.form_location_capture_marker_colour_item), parent, false);
        } else {
            view = convertView;
        }

        // The swatch is repainted on every call, so a recycled row never keeps the previous
        // position's colour.
        view.findViewById(R.id.formLocationCaptureMarkerColourView).setBackgroundColor(MapMarkerColours.getColor(position));

        return view;
    }
}
