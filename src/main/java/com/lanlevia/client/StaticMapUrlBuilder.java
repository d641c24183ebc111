/*
 * Builds a Google Static Maps request URL from a centre, size, zoom, scale and a list of markers,
 * optionally signing it with a client id and key. Setters and marker methods only store values and
 * return the builder for chaining; nothing is checked until build. Build validates the ranges,
 * writes the parameters in a fixed order separated by '&', and signs the result when both
 * credentials are given. computeZoomForMarkers suggests a zoom from how far apart the markers are,
 * which a caller can pass to setZoom.
 */
package com.lanlevia.client;

import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lanlevia.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StaticMapUrlBuilder {
	/**
	 * A zoom of -1 makes build omit the zoom parameter.
	 */
	public static final int DEFAULT_ZOOM = -1;
	public static final int MAX_HEIGHT = 640;
	public static final int MAX_WIDTH = 640;
	private static final String baseUrl = "https://maps.googleapis.com/maps/api/staticmap?";
	private static final String centerParam = "center=%s,%s";
	private static final String clientParam = "client=%s";
	private static final String markerColourParam = "color:%s";
	private static final String markerLabelParam = "label:%s";
	/**
	 * An encoded '|' that separates the parts of one markers parameter.
	 */
	private static final String markerParamSeparator = "%7C";
	private static final String markerPositionParam = "%s,%s";
	private static final String markersParam = "markers=";
	/**
	 * Both the width and the height of the markers' bounding box must be within this many metres
	 * for computeZoomForMarkers to pick ZOOM_FOR_NEAR_MARKERS.
	 */
	private static final int NEAR_MARKERS_DISTANCE_IN_METERS = 500;
	private static final String paramSeparator = "&";
	private static final String scaleParam = "scale=%s";
	private static final String sensorParam = "sensor=false";
	private static final String sizeParam = "size=%sx%s";
	public static final int ZOOM_FOR_NEAR_MARKERS = 11;
	private static final String zoomParam = "zoom=%s";
	private LatLng center;
	/**
	 * True until the first parameter is written in build; controls whether appendSeparator emits
	 * '&'.
	 */
	private boolean first;
	private List<MapMarker> markers;
	private int scale;
	private Rect size;
	private int zoom;

	public StaticMapUrlBuilder() {
		this.zoom = DEFAULT_ZOOM;
		this.scale = 1;
		this.markers = new ArrayList<MapMarker>();
		this.setSize(320, 240);
	}

	private void appendSeparator(StringBuilder builder) {
		// The base URL already ends in '?', so the first parameter gets no '&' and every later one
		// does.
		if (!this.first) {
			builder.append(paramSeparator);
		}
		this.first = false;
	}

	private String buildMarkerParam(MapMarker marker) {
		StringBuilder builder = new StringBuilder();
		builder.append(markersParam);

		// Alpha is masked off and the colour is written as six hex digits; ARGB 0xFFFF0000 becomes
		// 0xFF0000.
		String color = String.format("0x%06X", new Object[] { Integer.valueOf(0xffffff & marker.getColour()) });
		builder.append(String.format(Locale.US, markerColourParam, new Object[] { color }));

		// A null or empty label writes no label part; otherwise the label is URL-encoded.
		if (!StringUtils.isEmpty(marker.getLabel())) {
			builder.append(markerParamSeparator);
			builder.append(String.format(Locale.US, markerLabelParam, new Object[] { Uri.encode(marker.getLabel()) }));
		}

		builder.append(markerParamSeparator);
		// Position must be set, or this line throws NullPointerException; a full result looks like
		// markers=color:0xFF0000%7Clabel:A%7C51.5,-0.1.
		builder.append(String.format(Locale.US, markerPositionParam, new Object[] { Double.valueOf(marker.getPosition().latitude), Double.valueOf(marker.getPosition().longitude) }));

		return builder.toString();
	}

	private String signUrl(String url, String clientId, String signingKey) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, com.lanlevia.core.LanleViaException, MalformedURLException {
		URL u = new URL(url);
		// Only the path and query are signed, so the scheme and host are not part of the
		// signature.
		String pathAndQueryString = u.getPath() + "?" + u.getQuery();

		// convert the URL-safe signing key to standard Base64 and decode it
		String fixedKey = signingKey.replace('-', '+').replace('_', '/');
        byte[] keyBytes = Base64.decode(fixedKey, Base64.DEFAULT);

		// sign the path and query, then make the signature URL-safe
		SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(key);
		byte[] signature = mac.doFinal(pathAndQueryString.getBytes());
		String signatureString = Base64.encodeToString(signature, Base64.URL_SAFE | Base64.NO_WRAP);
		signatureString = signatureString.replace('+', '-');
		signatureString = signatureString.replace('/', '_');

		// The signature is appended last, after the client parameter, so it covers every other
		// parameter.
		return url + "&signature=" + Uri.encode(signatureString);
	}

	private void validate() {
		// Allowed ranges: width and height nonzero and at most 640, zoom -1 to 20, scale 1 or 2;
		// anything else throws InvalidParameterException before any URL is built.
		if (this.size.width() == 0)
			throw new InvalidParameterException("size");
		if (this.size.height() == 0)
			throw new InvalidParameterException("size");
		if (this.size.width() > MAX_WIDTH)
			throw new InvalidParameterException("size");
		if (this.size.height() > MAX_HEIGHT)
			throw new InvalidParameterException("size");
		if (this.zoom > 20)
			throw new InvalidParameterException("zoom");
		if (this.zoom < -1)
			throw new InvalidParameterException("zoom");
		if (this.scale < 1)
			throw new InvalidParameterException("scale");
		if (this.scale > 2)
			throw new InvalidParameterException("scale");
	}

	public StaticMapUrlBuilder addMarker(LatLng position, int colour) {
		return this.addLabeledMarker(position, colour, null);
	}

	public StaticMapUrlBuilder addLabeledMarker(LatLng position, int colour, String label) {
		MapMarker marker = new MapMarker();
		marker.setPosition(position);
		marker.setColour(colour);
		marker.setLabel(label);
		// Markers keep insertion order and are written in that order; duplicates are kept.
		this.markers.add(marker);
		return this;
	}

	public String build(String clientId, String signingKey)
			throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException,
            com.lanlevia.core.LanleViaException, MalformedURLException {
		this.validate();

		// Reset on each build so the same builder can produce several URLs.
		this.first = true;
		StringBuilder builder = new StringBuilder();

		builder.append(baseUrl);
		if (this.center != null) {
			this.appendSeparator(builder);
			builder.append(String.format(Locale.US, centerParam, new Object[] { Double.valueOf(this.center.latitude), Double.valueOf(this.center.longitude) }));
		}

		this.appendSeparator(builder);
		builder.append(String.format(Locale.US, sizeParam, new Object[] { Integer.valueOf(this.size.width()), Integer.valueOf(this.size.height()) }));

		if (this.zoom > -1) {
			this.appendSeparator(builder);
			builder.append(String.format(Locale.US, zoomParam, new Object[] { Integer.valueOf(this.zoom) }));
		}

		this.appendSeparator(builder);
		builder.append(String.format(Locale.US, scaleParam, new Object[] { Integer.valueOf(this.scale) }));

		for (MapMarker marker : this.markers) {
			this.appendSeparator(builder);
			builder.append(this.buildMarkerParam(marker));
		}

		this.appendSeparator(builder);
		builder.append(sensorParam);

		// Signing happens only when both the client id and the key are non-empty; otherwise the
		// URL carries neither a client nor a signature.
		if (!StringUtils.isEmpty(clientId) && !StringUtils.isEmpty(signingKey)) {
			this.appendSeparator(builder);
			builder.append(String.format(clientParam, new Object[] { clientId }));
			return this.signUrl(builder.toString(), clientId, signingKey);
		}

		return builder.toString();
	}

	public int computeZoomForMarkers() {
		// No markers gives DEFAULT_ZOOM, and a single marker gives ZOOM_FOR_NEAR_MARKERS because
		// one point has no extent to measure.
		if (this.markers.isEmpty())
			return DEFAULT_ZOOM;
		if (this.markers.size() == 1)
			return ZOOM_FOR_NEAR_MARKERS;

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (MapMarker marker : this.markers) {
			builder.include(marker.getPosition());
		}

		LatLngBounds bounds = builder.build();
		// Despite its name, center is the northeast corner; distances are measured from it along
		// the north edge to the southwest longitude and along the east edge to the southwest
		// latitude.
		LatLng center = bounds.northeast;
		LatLng far = bounds.southwest;

		float[] results = new float[1];
		Location.distanceBetween(center.latitude, bounds.northeast.longitude, center.latitude, far.longitude, results);
		float distanceX = results[0];

		Location.distanceBetween(center.latitude, bounds.northeast.longitude, far.latitude, center.longitude, results);
		float distanceY = results[0];

		// Distances are in metres; markers spanning 300 m east-west and 200 m north-south give 11,
		// while 600 m in either direction gives -1.
		if (distanceX <= NEAR_MARKERS_DISTANCE_IN_METERS && distanceY <= NEAR_MARKERS_DISTANCE_IN_METERS)
			return ZOOM_FOR_NEAR_MARKERS;
		return DEFAULT_ZOOM;
	}

	public StaticMapUrlBuilder setCenter(LatLng value) {
		this.center = value;
		return this;
	}

	public StaticMapUrlBuilder setSize(int width, int height) {
		this.size = new Rect(0, 0, width, height);
		return this;
	}

	public StaticMapUrlBuilder setScale(int value) {
		this.scale = value;
		return this;
	}

	public StaticMapUrlBuilder setZoom(int value) {
		this.zoom = value;
		return this;
	}
}
