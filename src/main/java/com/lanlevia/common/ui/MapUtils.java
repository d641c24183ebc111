/*
 * Builds Google Maps markers whose icons are pin vector drawables that are recoloured, drawn to a
 * bitmap and optionally labelled with contact initials. The visit overload uses the selected pin
 * with the visit's colour, a filled dot and initials. The latitude/longitude overload uses the
 * unselected pin with a palette colour and no text. Both end in the six-argument overload, which
 * rasterises the pin and adds the marker. setupMap turns off every gesture and on-map control and
 * attaches the click listeners.
 */
package com.lanlevia.common.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;
import com.lanlevia.R;
import com.lanlevia.visits.diary.utils.VisitFunctions;
import com.lanlevia.visits.entities.Visit;

public class MapUtils {

	/**
	 * Fills the back and point paths with the colour. The dot path is filled only for an allocated
	 * visit. A null drawable is left as it is.
	 */
	private static void colourPinDrawables(int Colour, boolean isAllocatedVisit, VectorMasterDrawable new_pin) {
		if (new_pin == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Colour);
		paint.setAntiAlias(true);
		new_pin.getPathModelByName("pin_back").setFillColor(paint.getColor());
		new_pin.getPathModelByName("pin_point").setFillColor(paint.getColor());
		if (isAllocatedVisit) {
			new_pin.getPathModelByName("pin_dot").setFillColor(paint.getColor());
		}
	}

	public static Marker createNewMarker(Visit visit, MapView mapView, GoogleMap googleMap) {

		// Initials are upper-cased before they are drawn onto the pin.
		String contactInitials = visit.getContactInitials(mapView.getResources()).toUpperCase();

		// this is to create the pin to be displayed
		VectorMasterDrawable new_pin = new VectorMasterDrawable(mapView.getContext(), R.drawable.ic_map_pin_selected);
		// Always passes true here, so the selected pin's dot gets the visit colour as well.
		colourPinDrawables(VisitFunctions.calculateColour(mapView.getContext(),visit),true, new_pin);

		return createNewMarker(visit.getLatitude(), visit.getLongitude(), contactInitials, new_pin, mapView, googleMap);
	}

	private static Bitmap getBitmapFromVectorDrawable(Drawable drawable, int intrinsicWidth, int intrinsicHeight, String contactInitials, MapView mapView) {

		// get a bitmat of the drawable for the initials to be added
		Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
		// The canvas draws straight into the bitmap, so the pin and the text both end up in the
		// returned icon.
		Canvas canvas = new Canvas(bitmap);


		TextPaint text_paint = new TextPaint();


		text_paint.setAntiAlias(true);
		text_paint.setTextAlign(Paint.Align.CENTER);

		// in order to get the correct font to use we need to have a temp text view
		TextView temp_TextField = new TextView(mapView.getContext());
		// Applying the pinText style to a throwaway TextView lets its typeface and colour be read
		// back for the TextPaint.
		temp_TextField.setTextAppearance(mapView.getContext(),R.style.pinText);
		text_paint.setTypeface(temp_TextField.getTypeface());
		text_paint.setColor(temp_TextField.getCurrentTextColor());


		int xPos = (canvas.getWidth() / 2);
		// The text is 1.66 times the style's size; for example, 12 px becomes 19.92 px.
		text_paint.setTextSize(temp_TextField.getTextSize() * 1.66f);     //make a extra bit bigger
		// With CENTER alignment, xPos is the horizontal middle, and the baseline sits at the
		// vertical middle plus the descent; for example, a 100 px tall canvas with descent 5 puts
		// the baseline at 55.
		int yPos = (int) ((canvas.getHeight() / 2) + (text_paint.descent()) );

		// Bounds must be set before drawing, because a Drawable's default bounds are empty and it
		// would draw nothing.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);     // draw the pin onto the bitmap

		canvas.drawText(contactInitials, xPos, yPos, text_paint);

		return bitmap;
	}

	/**
	 * Disables scroll, zoom, tilt and rotate gestures, plus the location button, zoom controls,
	 * toolbar and compass. The map click listener is always set, but a null long-click listener is
	 * skipped.
	 */
	public static void setupMap(GoogleMap gMap, GoogleMap.OnMapClickListener mapClickListener, GoogleMap.OnMapLongClickListener longClickListener) {
		UiSettings settings = gMap.getUiSettings();
		settings.setScrollGesturesEnabled(false);
		settings.setMyLocationButtonEnabled(false);
		settings.setZoomControlsEnabled(false);
		settings.setZoomGesturesEnabled(false);
		settings.setScrollGesturesEnabled(false);
		settings.setTiltGesturesEnabled(false);
		settings.setMapToolbarEnabled(false);
		settings.setCompassEnabled(false);
		settings.setRotateGesturesEnabled(false);


		gMap.setOnMapClickListener(mapClickListener);
		if (longClickListener == null) {
			return;
		}
		gMap.setOnMapLongClickListener(longClickListener);
	}

	public static Marker createNewMarker(Double latitude, Double longitude, int Colour, MapView mapView, GoogleMap googleMap) {
		// this is to create the pin to be displayed
		VectorMasterDrawable new_pin = new VectorMasterDrawable(mapView.getContext(), R.drawable.ic_map_pin_unselected);
		// Colour is a palette index, not a colour value, and is passed through
		// MapMarkerColours.getColor.
		colourPinDrawables(MapMarkerColours.getColor(Colour), false, new_pin);
		return createNewMarker(latitude, longitude, "", new_pin, mapView, googleMap);
	}

	public static Marker createNewMarker(Double latitude, Double longitude, String contactInitials, VectorMasterDrawable new_pin, MapView mapView, GoogleMap googleMap) {
		// The bitmap takes the drawable's intrinsic width and height.
		Bitmap new_bitmap = getBitmapFromVectorDrawable(new_pin, new_pin.getIntrinsicWidth(), new_pin.getIntrinsicHeight(), contactInitials, mapView);
		// Latitude and longitude are unboxed for LatLng, so a null value throws
		// NullPointerException. The marker is not draggable.
		return googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(new_bitmap)));
	}

}
