/*
 * Shows a map for a form's location question where the user can drop, drag, describe and delete
 * pins, and can record the device location with them. The model is a LocationAnswerValue parsed
 * from an answer string, markerMapping links each map Marker to its MarkedLocationValue, and other
 * code addresses a pin by its index in the value's list. The map arrives asynchronously in
 * onMapReady, and setupMapIfNeeded, called from onStart and again once the map view is measured,
 * does nothing until the map exists; it then wires listeners by edit mode and draws the answer
 * once. Dialog results come back as events on the EventAggregator, subscribed in onCreateView and
 * unsubscribed in onDestroyView. The save action writes the answer string to the form response
 * cache and finishes the activity.
 */
package com.lanlevia.forms.ui;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.evernote.android.state.State;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;
import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.MapMarkerColours;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.core.NumberParser;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationProviderImpl;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.core.DeviceLocationValue;
import com.lanlevia.forms.core.LocationAnswer;
import com.lanlevia.forms.core.LocationAnswerValue;
import com.lanlevia.forms.core.MarkedLocationValue;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.events.DropNewMarkerEvent;
import com.lanlevia.forms.events.RemoveAllMarkersEvent;
import com.lanlevia.forms.events.UpdateMarkerDetailsEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import di.ServiceLocator;

/**
 * Reads its configuration from the hosting activity's intent extras in onCreate; when there are no
 * extras it stays in view mode and starts from an empty answer unless setLocationAnswer is called.
 */
public class LocationCaptureFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Intent extra keys read in onCreate; when absent, LOOKUP_ADDRESS and
     * CURRENT_LOCATION_INCLUDED default to true, EDIT_MODE and MULTI_LOCATION to false, and TITLE
     * and ANSWER to null.
     */
    public static final String LOOKUP_ADDRESS = "LOOKUP_ADDRESS";
    public static final String CURRENT_LOCATION_INCLUDED = "CURRENT_LOCATION_INCLUDED";
    public static final String MULTI_LOCATION = "MULTI_LOCATION";
    public static final String TITLE = "TITLE";
    public static final String ANSWER = "ANSWER";
    public static final String EDIT_MODE = "EDIT_MODE";

    /**
     * Provider name given to Location objects built from the stored answer so they can be fed
     * through storedDeviceLocationSource.
     */
    private static final String STORED_LOCATION_PROVIDER = "SavedDeviceLocation";
    /**
     * Smallest span in degrees that zoomToFit allows along an axis, so that two pins very close
     * together are not zoomed in too far.
     */
    private static final double zoomMinDelta = .002;
    private static final int MAP_ZOOM_PADDING = 30;
    /**
     * Fractions of the measured map view used as the box passed to newLatLngBounds; a 1000 x 800
     * px view gives an 800 x 600 box.
     */
    private static final double MAP_ZOOM_BOUNDS_X = 0.8;
    private static final double MAP_ZOOM_BOUNDS_Y = 0.75;
    /**
     * Used as a fraction of the collision square's edge: the square's top sits that far above the
     * pin's screen point, so most of the square lies above the point.
     */
    private static final double MARKER_HITTEST_OFFSET_Y = 0.65; // 65% of the height of the marker icon.
    /**
     * In dp, converted to pixels with dpToPx for each collision check.
     */
    private static final int DROP_COLLISION_EDGE_LENGTH = 100;  // Collision box is a square.
    private static final float MARKER_INFO_WINDOW_ANCHOR_X = 0.5f; // Horizontal mid-point.
    private static final float MARK_INFO_WINDOW_ANCHOR_Y = 0.33f; // Spike of 33% height.
    private static final int MARKER_DROP_ANIMATION_DURATION = 500; // milliseconds.
    /**
     * Screen y in pixels from which a new pin starts its drop animation.
     */
    private static final int OFFSCREEN_TOP = -100; // Arbitrary but considered off screen.
    private static final int DEFAULT_ZOOM = 17; // Set to a value that makes the zoom level street able (17+)

    @State String savedLocationAnswer;
    @State boolean openMarkerSnippet;
    /**
     * Index into the answer's list of marked locations; null until a pin is selected, dragged or
     * dropped.
     */
    @State Integer selectedMarkerPosition;
    @State boolean showDeleteButton;
    @State CameraPosition savedCameraPosition;
    @State boolean userLocationSet;
    @State boolean locationPermissionRequested;
    @State boolean enableLocationRequested;

    /**
     * Overwritten from CURRENT_LOCATION_INCLUDED when extras exist; gates every write of the
     * device location into the answer.
     */
    private boolean deviceLocationRequired = true;
    private String elementReference;
    private LocationAnswerValue locationAnswerValue;
    private LocationAnswer answer;
    private PermissionHandler permissionHandler;
    /**
     * Makes setupMapIfNeeded draw the answer only the first time it reaches a ready map; later
     * redraws come from setLocationAnswer.
     */
    private boolean firstDisplayLocationAnswer = true;
    /**
     * One-shot flag: a view-mode marker click sets it false, and the next map click consumes it
     * and sets it back to true instead of opening the map.
     */
    private boolean shouldOpenMap = true;
    private String title;
    private boolean editMode;
    private boolean multiLocation;
    private boolean lookupAddress;
    private EventAggregator eventAggregator;
    private LocationCaptureMapClickListener mapClickListener;
    private List<AddressLoaderAsyncTask> addressLoaders;
    /**
     * Created in onCreate as a LinkedHashMap, so iteration follows insertion order. Its values are
     * the same objects held in the answer's list, which findMarker depends on because it compares
     * by identity.
     */
    private HashMap<Marker, MarkedLocationValue> markerMapping;
    private GoogleMap map;
    /**
     * Set by the first gesture-driven camera move; from then on every camera move, programmatic
     * ones included, is recorded in savedCameraPosition.
     */
    private boolean userScrolledMap;
    private boolean enableMyLocation;
    private boolean promptEnableLocationServices;
    /**
     * Non-null only between the map's activate and deactivate calls on storedDeviceLocationSource.
     */
    private LocationSource.OnLocationChangedListener storedDeviceLocationListener;
    private ImageButton deleteButton;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    /**
     * Loaded in onCreate, used as the starting camera target in displayLocationAnswer, and saved
     * with the map's camera in onDestroyView while in edit mode.
     */
    private CameraPositionSetting cameraPositionSetting;
    /**
     * Null until the map view has been measured; until then zoomToFit does nothing when there are
     * two or more points.
     */
    private Rect mapZoomBounds;
    private View formLocationCaptureMap;
    private Menu optionsMenu;
    private VectorMasterDrawable pinDrawable;
    /**
     * True when onCreateView received saved state; displayLocationAnswer consumes it to reopen the
     * selected info window and restore the saved camera.
     */
    private boolean hasConfigChangeHappened;

    // Handles taps on the map; outside edit mode these open the full map.
    private GoogleMap.OnMapClickListener onMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Any map tap hides the delete button in both modes. In view mode the map zooms to
            // fit, and mapClickListener is called without a null check, so setMapClickListener
            // must have run before such a tap.
            hideDeleteButton();
            if (!editMode) {
                zoomToFit(true);
                if (shouldOpenMap)
                    mapClickListener.onMapClick();
                else
                    shouldOpenMap = true;
            }
        }
    };
    /**
     * Handles clicks on the map that should generate a new pin drop event.
     */
    private GoogleMap.OnMapLongClickListener onMapLongClickListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            // A long press adds a pin only when several locations are allowed or none exists yet.
            // A drop inside an existing pin's hit box asks for confirmation first, and
            // handleNewMarkerDrop creates the pin when a DropNewMarkerEvent arrives.
            if (multiLocation || locationAnswerValue.getMarkedLocationValues().size() == 0) {
                if (checkMarkerDropCollision(latLng)) {
                    DropNewMarkerConfirmationDialogFragment.getInstance(latLng)
                            .showSafely(LocationCaptureFragment.this, DropNewMarkerConfirmationDialogFragment.TAG);
                } else {
                    createNewMarker(latLng);
                }
            }
        }
    };
    /**
     * Handles <UpdateMarkerDetailsEvent> events and commits the updated marker properties to the
     * persistent answer value.
     */
    private final MessageHandler<UpdateMarkerDetailsEvent> handleUpdateMarkedLocation = new MessageHandler<UpdateMarkerDetailsEvent>() {
        @Override
        public void perform(UpdateMarkerDetailsEvent event) {
            // The event addresses the pin by list index; an index that no longer resolves gives a
            // null marker and the update is dropped.
            MarkedLocationValue updatedMarker = event.getMarkedLocationValue();
            Marker myMarker = findMarker(event.getMarkerPosition());
            if (myMarker == null) return;

            // The existing value is updated in place rather than replaced, so the answer's list
            // and markerMapping keep sharing one object. The pin is then redrawn in its new colour
            // and its info window is shown again to display the new title.
            MarkedLocationValue myMarkerDetail = markerMapping.get(myMarker);
            myMarkerDetail.setMarker(updatedMarker.getMarker());
            myMarkerDetail.setDescription(updatedMarker.getDescription());

            Bitmap bitmap = makePinBitmap(MapMarkerColours.getColor(myMarkerDetail.getMarker()));
            myMarker.setTitle(myMarkerDetail.getDescription());
            myMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            myMarker.showInfoWindow();
        }
    };
    /**
     * Handles requests to render a new marker resulting from a pin drop event.
     */
    private final MessageHandler<DropNewMarkerEvent> handleNewMarkerDrop = new MessageHandler<DropNewMarkerEvent>() {
        @Override
        public void perform(DropNewMarkerEvent event) {
            createNewMarker(event.getPosition());
        }
    };
    /**
     * Registered only in edit mode. When a device location is required, every fix overwrites the
     * one in the answer. The first non-null fix, tracked by userLocationSet across recreation,
     * moves the camera once: it centres at DEFAULT_ZOOM when there are no pins, and otherwise fits
     * the pins together with the device location.
     */
    private GoogleMap.OnMyLocationChangeListener onMyLocationChangeListener =
            new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(final Location startLocation) {
                    if (deviceLocationRequired) {
                        final DeviceLocationValue capturedLocation = new DeviceLocationValue();
                        capturedLocation.setLatitude(startLocation.getLatitude());
                        capturedLocation.setLongitude(startLocation.getLongitude());
                        capturedLocation.setLocationProvider(startLocation.getProvider());
                        capturedLocation.setAccuracy(startLocation.getAccuracy());

                        locationAnswerValue.setDeviceLocation(capturedLocation);
                    }

                    if (!userLocationSet && startLocation != null) {
                        userLocationSet = true;
                        if (locationAnswerValue.getMarkedLocationValues().size() == 0) { // just center if the answer is blank
                            LatLng currentPos = new LatLng(startLocation.getLatitude(), startLocation.getLongitude());
                            setMapPosition(currentPos, DEFAULT_ZOOM, true);
                        } else {
                            zoomToFit(true);
                        }
                    }
                }
            };
    /**
     * Handles display of the editing dialog to the user.
     */
    private final GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener =
            new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Opens the edit dialog with the pin's value and its list index, the same
                    // addressing that findMarker and handleUpdateMarkedLocation use.
                    MarkedLocationValue currentMarker = markerMapping.get(marker);
                    LocationCaptureDialogFragment.getInstance(currentMarker, locationAnswerValue.getMarkedLocationValues().indexOf(currentMarker))
                            .showSafely(LocationCaptureFragment.this, LocationCaptureDialogFragment.TAG);
                }
            };
    private View.OnClickListener onDeleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resolves the selection by list index, then removes the pin from the map, from
            // markerMapping and from the answer.
            Marker m = findMarker(selectedMarkerPosition);
            deleteMarker(m);
            hideDeleteButton();
        }
    };
    private View.OnLongClickListener onDeleteButtonLongClickListener =
            new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press asks for confirmation before removing every pin; the removal
                    // itself happens in handleRemoveAllMarkers when a RemoveAllMarkersEvent
                    // arrives.
                    RemoveAllMarkersConfirmationDialogFragment.getInstance()
                            .showSafely(LocationCaptureFragment.this, RemoveAllMarkersConfirmationDialogFragment.TAG);
                    return true;
                }
            };
    private GoogleMap.OnMarkerClickListener onMarkerClickListener =
            new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker == null) {
                        return false;
                    }

                    // In edit mode a click selects the pin by its list index and reveals the
                    // delete button.
                    if (editMode) {
                        selectedMarkerPosition = locationAnswerValue.getMarkedLocationValues().indexOf(markerMapping.get(marker));
                        showDeleteButton();
                    } else {
                        // Outside edit mode a marker click must not open the map on the
                        // following map click.
                        shouldOpenMap = false;
                    }

                    // Returning false lets the map also run its default marker-click behaviour,
                    // which centres the camera on the marker and opens its info window.
                    return false;
                }
            };
    /**
     * Handles drags of markers, updating the marker location and triggering an address lookup if
     * required.
     */
    private GoogleMap.OnMarkerDragListener onMarkerDragListener = new GoogleMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDrag(Marker marker) {
        }

        @Override
        public void onMarkerDragEnd(Marker myPin) {
            // Stores the dropped position in the answer, then refreshes the address or generated
            // name through setMarkerInfo.
            MarkedLocationValue locationValue = markerMapping.get(myPin);
            locationValue.setPosition(myPin.getPosition());
            setMarkerInfo(myPin, locationValue);
        }

        @Override
        public void onMarkerDragStart(Marker myPin) {
            // Shows the drag hint in the snippet while dragging and makes the dragged pin the
            // selected one.
            myPin.setSnippet(getString(R.string.forms_location_drag_marker));
            selectedMarkerPosition = locationAnswerValue.getMarkedLocationValues().indexOf(markerMapping.get(myPin));
            myPin.showInfoWindow();
        }
    };
    /**
     * Provides a custom view for info windows, displays a title and snippet which is multi-line.
     */
    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return null; // Returning null indicates we are using the default info window frame.
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Inflates a fresh view on every call. Empty title or snippet rows are hidden, so a
            // new pin with neither shows only the frame.
            View view = getLayoutInflater(null).inflate(R.layout.form_location_capture_marker_info_window, null);

            TextView title = (TextView) view.findViewById(R.id.formsLocationMarkerInfoWindowTitle);
            title.setText(marker.getTitle());
            if (StringUtils.isEmpty(marker.getTitle())) {
                title.setVisibility(View.GONE);
            }

            // Multi-line text.
            TextView snippet = (TextView) view.findViewById(R.id.formsLocationMarkerInfoWindowSnippet);
            snippet.setText(marker.getSnippet());
            if (StringUtils.isEmpty(marker.getSnippet())) {
                snippet.setVisibility(View.GONE);
            }

            return view;
        }
    };
    /**
     * Handles loading of the stored device location from the properties supplied by the
     * answer value. Only used when the map is not in edit mode.
     */
    private LocationSource storedDeviceLocationSource = new LocationSource() {
        // Set as the map's location source in view mode, so the location dot shows the answer's
        // stored device location rather than a live fix. displayLocationAnswer pushes that stored
        // fix through the listener captured here.
        @Override
        public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
            storedDeviceLocationListener = onLocationChangedListener;
        }

        @Override
        public void deactivate() {
            storedDeviceLocationListener = null;
        }
    };

    /**
     * Formatted address lookup using the Geocoder. Invoked when a pin has been dropped or
     * moved.
     */
    private class AddressLoaderAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * The position is copied in the constructor, on the main thread, so doInBackground reads a
         * plain LatLng and never touches the Marker.
         */
        private Marker marker;
        private MarkedLocationValue markedLocationValue;
        private Geocoder geocoder;
        private LatLng position;
        /**
         * Set in onCancelled; onPostExecute checks it so that a task cancelled in onDestroyView
         * leaves the marker and addressLoaders alone.
         */
        private boolean cancelled = false;

        public AddressLoaderAsyncTask(Context context, Marker marker, MarkedLocationValue markedLocationValue) {
            super();
            this.marker = marker;
            this.markedLocationValue = markedLocationValue;
            this.position = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            geocoder = new Geocoder(context, Locale.getDefault());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancelled = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Puts a progress view in place of the save action while the lookup runs. The address
            // line is reset to the unknown text so the answer does not keep the pin's previous
            // address during the lookup.
            setRefreshActionButtonState(true);

            // Current info window details will be outdated, so update them while the lookup runs.
            marker.setSnippet(getResources().getString(R.string.forms_location_address_lookup));
            markedLocationValue.setAddressLine(
                    getResources().getString(R.string.forms_location_unknown_location));
            if (marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String addressString = null;

            try {
                // Asks for at most one address. The call can block on network I/O, which is why it
                // runs in the background; an IOException leaves the result null.
                List<Address> addresses = geocoder.getFromLocation(
                        position.latitude,
                        position.longitude,
                        1);

                if (addresses != null && addresses.size() > 0) {
                    addressString = addresses.get(0).getAddressLine(0);
                    // Keeps at most 255 characters of the first address line; a 300-character line
                    // is cut to its first 255.
                    addressString = addressString.substring(0, Math.min(addressString.length(), 255));
                }
            } catch (IOException e) {
                // Ignored; a null result shows the lookup failure text.
            }

            return addressString;
        }

        @Override
        protected void onPostExecute(String addressString) {
            super.onPostExecute(addressString);

            // Results of tasks cancelled when the view was destroyed are ignored.
            if (!cancelled) {
                // The progress view is removed only when the last pending lookup ends, so after
                // two quick drags it stays until both results are in.
                addressLoaders.remove(this);
                if (addressLoaders.size() == 0) {
                    setRefreshActionButtonState(false);
                }

                if (addressString != null) {
                    marker.setSnippet(addressString);
                    markedLocationValue.setAddressLine(addressString);
                } else {
                    marker.setSnippet(getResources().getString(R.string.forms_location_address_failed));
                    markedLocationValue.setAddressLine(
                            getResources().getString(R.string.forms_location_unknown_location));
                }

                // Calling showInfoWindow again is how an open window picks up the new snippet; a
                // closed window stays closed.
                if (marker.isInfoWindowShown()) {
                    marker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Determines whether a drop position collides with an existing marker's hit box.
     */
    private boolean checkMarkerDropCollision(LatLng googlePos) {
        // Projects the drop point and each pin to screen pixels and tests the point against a
        // square centred horizontally on the pin. At density 3 the 100 dp edge is 300 px, so a pin
        // at (500, 800) gets left 350, top 800 - 195 = 605, right 650 and bottom 905, and a press
        // at (520, 700) collides. Rect.contains excludes the right and bottom edges.
        Point clickPos = map.getProjection().toScreenLocation(googlePos);
        for (Map.Entry<Marker, MarkedLocationValue> m : markerMapping.entrySet()) {
            Marker myPin = m.getKey();
            Point pinPos = map.getProjection().toScreenLocation(myPin.getPosition());
            int edgeLengthPx = UIUtils.dpToPx(getActivity(), DROP_COLLISION_EDGE_LENGTH);
            Rect pinHitBox = new Rect(0, 0, edgeLengthPx, edgeLengthPx);
            pinHitBox.offset( // Left border.
                    pinPos.x - (edgeLengthPx / 2),
                    // Top border.
                    (int) (pinPos.y - (edgeLengthPx * MARKER_HITTEST_OFFSET_Y)));

            if (pinHitBox.contains(clickPos.x, clickPos.y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the pin above the visible map at the target's x and animates it down; the colour
     * index cycles with the pin count, so with 5 colours the eighth pin (7 existing) gets index 2.
     */
    private void createNewMarker(LatLng googlePos) {
        /* Position the marker off the top of the map and then start animating its drop. */
        int markerColourIndex = markerMapping.size() % MapMarkerColours.size();
        // The target's x is kept and y is replaced by OFFSCREEN_TOP, then converted back to a
        // LatLng, so the pin falls straight down onto its target.
        Point newPinPos = map.getProjection().toScreenLocation(googlePos);
        newPinPos.y = OFFSCREEN_TOP;
        LatLng topPos = map.getProjection().fromScreenLocation(newPinPos);

        Bitmap bitmap = makePinBitmap(MapMarkerColours.getColor(markerColourIndex));
        final Marker myMarker = map.addMarker(new MarkerOptions()
                .position(topPos)
                .draggable(true)
                .infoWindowAnchor(MARKER_INFO_WINDOW_ANCHOR_X, MARK_INFO_WINDOW_ANCHOR_Y)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

        /* Record the marker information in the model value so we can persist it to an answer string. */
        final MarkedLocationValue markerDetail = new MarkedLocationValue();
        markerDetail.setMarker(markerColourIndex);
        // The value gets the final position at once, while the marker is still moving, so a save
        // during the animation records the target and not an in-between position.
        markerDetail.setPosition(googlePos);
        locationAnswerValue.getMarkedLocationValues().add(markerDetail);

        // Now we've got a our marker created and added to the map lets create an instance of it
        // in our collection map.
        markerMapping.put(myMarker, markerDetail);

        // A new pin is 'selected' by default.
        selectedMarkerPosition = locationAnswerValue.getMarkedLocationValues().size() - 1;

        // Animate the newly created marker to its selected location.
        ValueAnimator animator = ValueAnimator.ofObject(new MarkerDropEvaluator(), topPos, googlePos);
        animator.setDuration(MARKER_DROP_ANIMATION_DURATION);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only once our animation is complete should we launch the info window and display
                // the delete button. We also need to kick off the address lookup as needed.
                myMarker.showInfoWindow();
                showDeleteButton();
                setMarkerInfo(myMarker, markerDetail);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On each frame the marker moves to the evaluator's interpolated LatLng.
                myMarker.setPosition((LatLng) animation.getAnimatedValue());
            }
        });

        animator.start();
    }

    /**
     * Interpolates latitude and longitude linearly; at fraction 0.5 between latitudes 10 and 20 it
     * gives 15.
     */
    private class MarkerDropEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            return new LatLng(
                    ((endValue.latitude - startValue.latitude) * fraction) + startValue.latitude,
                    ((endValue.longitude - startValue.longitude) * fraction) +
                            startValue.longitude);
        }
    }

    private void deleteAllMarkers() {
        // Iterates over a copy of the keys because deleteMarker removes entries from
        // markerMapping, which would break iteration over the live key set.
        List<Marker> markersToErase = new ArrayList<>(markerMapping.keySet());
        for (Marker marker : markersToErase) {
            deleteMarker(marker);
        }
    }

    private void deleteMarker(Marker myPin) {
        // Keeps the three places a pin lives in step: the mapping, the answer's list and the map
        // itself.
        final MarkedLocationValue markedLocationValue = markerMapping.get(myPin);
        markerMapping.remove(myPin);
        locationAnswerValue.getMarkedLocationValues().remove(markedLocationValue);
        myPin.remove();
    }

    private void displayLocationAnswer() {
        // Rebuilds the map from locationAnswerValue in order: the stored starting camera, the
        // view-mode device location dot, the recreated pins, and last either the saved camera
        // after recreation or a zoom to fit. It runs first from setupMapIfNeeded and again
        // whenever setLocationAnswer replaces the answer while the map exists.
        if (cameraPositionSetting.getTarget() != null) {
            setMapPosition(
                    cameraPositionSetting.getTarget(),
                    cameraPositionSetting.getZoom(),
                    false);
        }

        if (!editMode) {
            // The location layer is switched on and then off again when the answer has no device
            // location or storedDeviceLocationSource has not been activated.
            setMyLocationEnabled(true);
            DeviceLocationValue deviceLocation = locationAnswerValue.getDeviceLocation();
            if (deviceLocation != null && storedDeviceLocationListener != null) {
                Location location = new Location(STORED_LOCATION_PROVIDER);
                location.setLatitude(deviceLocation.getLatitude());
                location.setLongitude(deviceLocation.getLongitude());
                location.setAccuracy((float) deviceLocation.getAccuracy());
                storedDeviceLocationListener.onLocationChanged(location);
            } else {
                setMyLocationEnabled(false);
            }
        }

        // Removing through the iterator clears old markers from both the map and the mapping
        // without breaking iteration.
        Iterator<Map.Entry<Marker, MarkedLocationValue>> iterator = markerMapping.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Marker, MarkedLocationValue> m = iterator.next();
            m.getKey().remove();
            iterator.remove();
        }

        // Pins are recreated from the answer as new Marker objects mapped to the answer's own
        // values; they are draggable only in edit mode, and the snippet shows the stored address
        // line.
        for (MarkedLocationValue marker : locationAnswerValue.getMarkedLocationValues()) {
            Bitmap bitmap = makePinBitmap(MapMarkerColours.getColor(marker.getMarker()));
            Marker myMarker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(marker.getLatitude(), marker.getLongitude()))
                    .draggable(editMode)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .infoWindowAnchor(MARKER_INFO_WINDOW_ANCHOR_X, MARK_INFO_WINDOW_ANCHOR_Y)
                    .title(marker.getDescription())
                    .snippet(marker.getAddressLine()));
            markerMapping.put(myMarker, marker);
        }

        // After recreation the selected pin's info window is reopened if it was open at save time,
        // and the user's camera is restored; the return skips zoomToFit so the restored view is
        // not overridden.
        if (hasConfigChangeHappened) {
            hasConfigChangeHappened = false;

            if (openMarkerSnippet) {
                openMarkerSnippet = false;

                Marker myPinLocation = findMarker(selectedMarkerPosition);
                if (myPinLocation != null) {
                    myPinLocation.showInfoWindow();
                }
            }

            if (savedCameraPosition != null) {
                updateCamera(CameraUpdateFactory.newCameraPosition(savedCameraPosition), false);
                return;
            }
        }

        zoomToFit(false);
    }

    /**
     * Maps a list index to its marker by scanning for the value with the same identity; an index
     * at or past the list size gives null. It takes an int, so a null selectedMarkerPosition
     * cannot be passed, which onSaveInstanceState checks for.
     */
    private Marker findMarker(int markerIndex) {
        if (markerIndex >= locationAnswerValue.getMarkedLocationValues().size()) {
            return null;
        }

        MarkedLocationValue markerDetail = locationAnswerValue.getMarkedLocationValues().get(markerIndex);
        for (Map.Entry<Marker, MarkedLocationValue> m : markerMapping.entrySet()) {
            if (m.getValue() == markerDetail) {
                return m.getKey();
            }
        }
        return null;
    }

    private String generateMarkerName() {
        int numPins = markerMapping.size();
        //  How this works is hard to describe, so I'll get an array and then look for holes in the
        // series when scanned in ascending order. So if we have 1,2,3,5,6 existing then we'll find
        // the hole enabling us to find that next pin should be 4 and use that to construct the
        // name.
        int[] existingNames = new int[numPins];
        int namePtr = 0;

        // Get each pin and extract the name, work out if it exists in the sequence. First
        // filter for valid Integer values so we can reliably parse values out of the pin name
        // to check sequence.
        for (Map.Entry<Marker, MarkedLocationValue> m : markerMapping.entrySet()) {
            // The number is recovered by deleting the format's fixed text (the format applied to
            // an empty string) from each snippet. Snippets that are not integers, such as
            // addresses or the drag hint, leave a zero slot in the array.
            String pinName = m.getKey().getSnippet();

            if (pinName != null) {
                pinName = pinName.replace(String.format(getString(R.string.form_location_default_pin_name), ""), "");
                if (NumberParser.isInteger(pinName)) {
                    existingNames[namePtr++] = Integer.parseInt(pinName);
                }
            }
        }

        // Sort them so I know the array is ascending.
        Arrays.sort(existingNames);
        // Zeros sort first and are skipped, and the first gap wins: names numbered 3 and 1 plus
        // one address give [0, 1, 3], so 1 matches, 2 is expected but 3 is found, and the result
        // is 2.
        int nextValueInMap = 1;
        for (int i = 0; i < numPins; i++) {
            if (existingNames[i] == 0) {
                continue;
            }

            if (existingNames[i] != nextValueInMap) {
                break;
            }

            nextValueInMap += 1;
        }

        return String.format(
                getString(R.string.form_location_default_pin_name),
                String.valueOf(nextValueInMap));
    }

    /**
     * The flag is kept in saved state, so onCreateView shows the button again after recreation;
     * the fade runs only when the button is actually visible.
     */
    private void hideDeleteButton() {
        showDeleteButton = false;
        deleteButton.setEnabled(false);
        if (deleteButton.getVisibility() == View.VISIBLE) {
            deleteButton.startAnimation(fadeOutAnimation);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Recolours two named paths of the single shared drawable and renders it at its intrinsic size
     * into a new bitmap. Each call overwrites the shared colours, so the bitmap has to be drawn
     * straight away, as it is here.
     */
    private Bitmap makePinBitmap(int color) {

        Paint pinColour = new Paint();
        pinColour.setColor(color);
        pinDrawable.getPathModelByName("pin_back").setFillColor(pinColour.getColor());
        pinDrawable.getPathModelByName("pin_point").setFillColor(pinColour.getColor());


        Bitmap bitmap = Bitmap.createBitmap(pinDrawable.getIntrinsicWidth(),
                pinDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        pinDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        pinDrawable.draw(canvas);
        return bitmap;
    }

    private void setMapPosition(LatLng position, float zoom, boolean animated) {
        updateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom), animated);
    }

    /**
     * Sets the information to the Marker and triggers the address lookup as required.
     */
    private void setMarkerInfo(Marker myPin, MarkedLocationValue markedLocationValue) {
        // With lookup enabled the address is fetched asynchronously and tracked in addressLoaders.
        // Otherwise the pin gets the next sequential name, which is also stored as the address
        // line so the answer holds it.
        if (lookupAddress) {
            AddressLoaderAsyncTask addressLoader = new AddressLoaderAsyncTask(getActivity(), myPin, markedLocationValue);
            addressLoaders.add(addressLoader);
            addressLoader.execute();
        } else {
            myPin.setSnippet(generateMarkerName());
            markedLocationValue.setAddressLine(myPin.getSnippet());

            if (myPin.isInfoWindowShown()) {
                myPin.showInfoWindow();
            }
        }
    }

    /**
     * Remembers the requested state even when the map is not ready yet, so setUpLocation can apply
     * it later.
     */
    private void setMyLocationEnabled(boolean enable) {
        enableMyLocation = enable;

        if (map == null) {
            return;
        }

        permissionHandler.setMapViewLocation(map, getActivity(), enableMyLocation);
    }

    /**
     * Runs once location permission is available: it reapplies the location layer and, in edit
     * mode with a device location required, seeds the answer from the last known location. When
     * the provider is off it only raises a flag that onResume turns into a prompt. The cast
     * requires the registered LocationProvider to be a LocationProviderImpl.
     */
    @SuppressWarnings("MissingPermission")
    private void setUpLocation() {
        setMyLocationEnabled(enableMyLocation);

        if (editMode) {

            // While editing, seed the device location from the last known location.
            if (deviceLocationRequired) {
                final LocationProvider locationProvider = ServiceLocator.getDefault().getInstance(LocationProvider.class);
                if (!((LocationProviderImpl) locationProvider).isProviderEnabled()) {
                    promptEnableLocationServices = true;
                } else {
                    com.lanlevia.core.device.Location startingLocation
                            = ((LocationProviderImpl) locationProvider).getLastLocation();

                    // With no last known fix the answer's device location is left as it was;
                    // onMyLocationChangeListener may fill it in later.
                    if (startingLocation == null) {
                        return;
                    }

                    DeviceLocationValue deviceLocation = new DeviceLocationValue();
                    deviceLocation.setLatitude(startingLocation.getLatitude());
                    deviceLocation.setLongitude(startingLocation.getLongitude());
                    deviceLocation.setAccuracy(startingLocation.getAccuracy());
                    deviceLocation.setLocationProvider(startingLocation.getProvider());
                    locationAnswerValue.setDeviceLocation(deviceLocation);
                }
            }
        }
    }

    /**
     * Sets up map interaction depending on whether we are editing or viewing answers.
     */
    private void setupMapIfNeeded() {
        // Edit mode gets long-press drops, live location tracking, dragging and the info-window
        // editor. View mode shows the stored location and turns off every gesture and control, so
        // a tap reaches only the click listeners.
        if (map == null) {
            return;
        }

        if (editMode) {
            map.setOnMapLongClickListener(onMapLongClickListener);
            map.setOnMyLocationChangeListener(onMyLocationChangeListener);
            map.setOnMarkerDragListener(onMarkerDragListener);
            map.setOnInfoWindowClickListener(onInfoWindowClickListener);
            setMyLocationEnabled(true);
        } else {
            map.setLocationSource(storedDeviceLocationSource);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.getUiSettings().setTiltGesturesEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
        }

        // These listeners are set in both modes; their handlers branch on editMode themselves.
        map.setOnMarkerClickListener(onMarkerClickListener);
        map.setOnMapClickListener(onMapClickListener);
        map.setInfoWindowAdapter(infoWindowAdapter);
        map.getUiSettings().setMapToolbarEnabled(false);

        if (firstDisplayLocationAnswer) {
            displayLocationAnswer();
            firstDisplayLocationAnswer = false;
        }
    }

    /**
     * Mirrors hideDeleteButton: it sets the saved flag and fades the button in only when it was
     * hidden.
     */
    private void showDeleteButton() {
        showDeleteButton = true;
        deleteButton.setEnabled(true);
        if (deleteButton.getVisibility() == View.GONE) {
            deleteButton.startAnimation(fadeInAnimation);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Camera requests made before onMapReady are dropped rather than queued.
     */
    private void updateCamera(CameraUpdate cameraUpdate, boolean animate) {
        // The map may not be ready yet.
        if (map == null) {
            return;
        }

        if (animate) {
            map.animateCamera(cameraUpdate);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Collects every pin plus the device location. With no points it does nothing; with one it
     * centres on that point at DEFAULT_ZOOM, using the device location when there is one.
     */
    private void zoomToFit(boolean animate) {
        int markerCount = 0;
        LatLng locationPos = null;
        LatLngBounds.Builder mapBoundsBuilder = new LatLngBounds.Builder();
        LatLngBounds mapBounds;
        for (Map.Entry<Marker, MarkedLocationValue> m : markerMapping.entrySet()) {
            mapBoundsBuilder.include(m.getKey().getPosition());
            locationPos = m.getKey().getPosition();
            markerCount += 1;
        }

        if (locationAnswerValue.getDeviceLocation() != null) {
            locationPos = new LatLng(locationAnswerValue.getDeviceLocation().getLatitude(),
                    locationAnswerValue.getDeviceLocation().getLongitude());
            mapBoundsBuilder.include(locationPos);
            markerCount += 1;
        }

        /*
          This logic is responsible for zooming and centering the map on the supplied points.
         */
        if (markerCount == 0) {
            return;
        } else if (markerCount == 1) {
            setMapPosition(locationPos, DEFAULT_ZOOM, animate);
        } else if (mapZoomBounds != null) {
            // Zoom to fit.
            mapBounds = mapBoundsBuilder.build();
            LatLng southwest = mapBounds.southwest;
            LatLng northeast = mapBounds.northeast;

            Double deltaLat = Math.abs(southwest.latitude - northeast.latitude);
            Double deltaLong = Math.abs(southwest.longitude - northeast.longitude);

            // Prevent the zoom from actually zooming into the map, this is useful when the points
            // are too close together.
            if (deltaLat < zoomMinDelta) {
                southwest = new LatLng(southwest.latitude - (zoomMinDelta - deltaLat / 2), southwest.longitude);
                northeast = new LatLng(northeast.latitude + zoomMinDelta - deltaLat / 2, northeast.longitude);
                mapBounds = new LatLngBounds(southwest, northeast);
            } else if (deltaLong < zoomMinDelta) {
                southwest = new LatLng(southwest.latitude, southwest.longitude - (zoomMinDelta - deltaLong / 2));
                northeast = new LatLng(northeast.latitude, northeast.longitude + (zoomMinDelta - deltaLong / 2));
                mapBounds = new LatLngBounds(southwest, northeast);
            }

            // Bounds vary with size of map, so get map bounds from dimensions to fit points.
            CameraUpdate location =
                    CameraUpdateFactory.newLatLngBounds(mapBounds,
                            mapZoomBounds.width(),
                            mapZoomBounds.height(),
                            MAP_ZOOM_PADDING);
            updateCamera(location, animate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is not retained, so it is recreated on configuration changes and relies on
        // its @State fields.
        setRetainInstance(false);

        addressLoaders = new ArrayList<>();
        markerMapping = new LinkedHashMap<>();
        permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            title = extras.getString(LocationCaptureFragment.TITLE);
            editMode = extras.getBoolean(LocationCaptureFragment.EDIT_MODE, false);
            deviceLocationRequired = extras.getBoolean(LocationCaptureFragment.CURRENT_LOCATION_INCLUDED, true);
            multiLocation = extras.getBoolean(LocationCaptureFragment.MULTI_LOCATION, false);
            lookupAddress = extras.getBoolean(LocationCaptureFragment.LOOKUP_ADDRESS, true);
            elementReference = extras.getString("ELEMENT_REFERENCE");
        }

        // In edit mode savedLocationAnswer, the string captured in onSaveInstanceState, is
        // preferred over the intent's original ANSWER when it has been restored, so edits survive
        // recreation.
        if (editMode && extras != null) {
            setLocationAnswer(savedLocationAnswer != null ?
                    savedLocationAnswer :
                    extras.getString(LocationCaptureFragment.ANSWER));
        } else if (locationAnswerValue == null) {
            setLocationAnswer("");
        }

        cameraPositionSetting = CameraPositionSetting.getCameraPositionSetting();

        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_fade_out_delayed_500);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_fade_in_150);

        // One drawable instance is shared by every pin; makePinBitmap recolours it before each
        // render.
        pinDrawable = new VectorMasterDrawable(getContext(), R.drawable.ic_map_pin_unselected);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Kept so setRefreshActionButtonState can swap the save item for a progress view during
        // address lookups.
        optionsMenu = menu;
        inflater.inflate(R.menu.form_location_capture_options_menu, menu);

        if (getBaseActivity() != null) {
            getBaseActivity().setActionbarTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A non-null saved state means this view is being recreated; displayLocationAnswer uses
        // the flag to restore the selection and camera.
        hasConfigChangeHappened = savedInstanceState != null;

        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        // Each subscription is paired with an unsubscribe in onDestroyView, so events reach only a
        // fragment that has a view.
        eventAggregator.subscribeDefault(UpdateMarkerDetailsEvent.class, handleUpdateMarkedLocation);
        eventAggregator.subscribeDefault(DropNewMarkerEvent.class, handleNewMarkerDrop);
        eventAggregator.subscribeDefault(RemoveAllMarkersEvent.class, handleRemoveAllMarkers);

        View view = inflater.inflate(R.layout.form_location_capture_fragment, container, false);

        deleteButton = (ImageButton) view.findViewById(R.id.formLocationCaptureDeleteButton);
        deleteButton.setOnClickListener(onDeleteButtonClickListener);
        deleteButton.setOnLongClickListener(onDeleteButtonLongClickListener);
        if (showDeleteButton) {
            showDeleteButton();
        }

        /*
          The nested map fragment is added through the child fragment manager.
         */
        formLocationCaptureMap = view.findViewById(R.id.formLocationCaptureMap);
        // A new map fragment replaces any previous child each time the view is created, and
        // getMapAsync later delivers onMapReady.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.formLocationCaptureMap, mapFragment);
        t.commit();

        return view;
    }

    /**
     * Handles the confirmation from the delete button's long press by removing every pin and
     * hiding the button.
     */
    private final MessageHandler<RemoveAllMarkersEvent> handleRemoveAllMarkers = new MessageHandler<RemoveAllMarkersEvent>() {
        @Override
        public void perform(RemoveAllMarkersEvent event) {
            deleteAllMarkers();
            hideDeleteButton();
        }
    };

    @Override
    public void onDestroyView() {
        eventAggregator.unsubscribe(UpdateMarkerDetailsEvent.class, handleUpdateMarkedLocation);
        eventAggregator.unsubscribe(DropNewMarkerEvent.class, handleNewMarkerDrop);
        eventAggregator.unsubscribe(RemoveAllMarkersEvent.class, handleRemoveAllMarkers);

        // In edit mode the camera is saved so it becomes the starting position next time. Lookups
        // are cancelled without interrupting them, and their cancelled flag keeps results from
        // touching the dead view.
        if (editMode && map != null) {
            cameraPositionSetting.setCameraPosition(map.getCameraPosition());
            cameraPositionSetting.save();
        }

        for (AddressLoaderAsyncTask task : addressLoaders) {
            task.cancel(false);
        }
        addressLoaders.clear();
        markerMapping.clear();

        if (map != null) {
            setMyLocationEnabled(false);
        }

        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Only gesture-started moves set userScrolledMap, so the programmatic zooms done before
        // the user touches the map are not recorded.
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (userScrolledMap) {
                    savedCameraPosition = map.getCameraPosition();
                }
            }
        });

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    userScrolledMap = true;
                }
            }
        });

        /* Post a message to process once layout of the map is complete. */
        ViewUtils.runWhenViewMeasured(formLocationCaptureMap, new Runnable() {
            @Override
            public void run() {
                mapZoomBounds = new Rect(
                        0,
                        0,
                        (int) (LocationCaptureFragment.this.formLocationCaptureMap.getWidth()
                                * MAP_ZOOM_BOUNDS_X),
                        (int) (LocationCaptureFragment.this.formLocationCaptureMap.getHeight()
                                * MAP_ZOOM_BOUNDS_Y));

                setupMapIfNeeded();
            }
        });

        // Zoom controls are switched on when the package manager reports this system feature,
        // whatever the mode.
        if (getContext() != null &&
                getContext().getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
            map.getUiSettings().setZoomControlsEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save action writes the answer string under the element reference taken from the
        // intent, then closes the activity.
        if (item.getItemId() == R.id.formCaptureOptionsSaveLocation) {
            FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FORM)
                    .updateElementAnswer(elementReference, answer.getAsString(), false);
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is raised by setUpLocation when the location provider is off, and the prompt is
        // shown once the fragment has resumed.
        if (promptEnableLocationServices) {
            promptEnableLocationServices();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records whether the selected pin's info window is open and serialises the answer into
        // savedLocationAnswer, so both fields hold current values when state is written.
        Marker myPin = selectedMarkerPosition != null ? findMarker(selectedMarkerPosition) : null;
        openMarkerSnippet = myPin != null && myPin.isInfoWindowShown();
        answer.setValue(locationAnswerValue);
        savedLocationAnswer = answer.getAsString();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getBaseActivity() != null && editMode) {
            getBaseActivity().setActionbarTitle(title);
        }

        // The options menu, and with it the save action, appears only in edit mode.
        setHasOptionsMenu(editMode);
        setupMapIfNeeded();

        // Permission is requested at most once per saved fragment state, since the flag is saved.
        // Later starts run setUpLocation only when coarse location permission is held.
        if (!locationPermissionRequested) {
            permissionHandler.requestLocationPermission(getActivity(),
                    () -> {
                        setUpLocation();
                    }, null);
            locationPermissionRequested = true;
        } else if (permissionHandler.hasCoarseLocationPermission(getActivity())) {
            setUpLocation();
        }
    }

    /**
     * The dialog is shown at most once per saved fragment state because enableLocationRequested is
     * kept in the saved Bundle.
     */
    public void promptEnableLocationServices() {
        promptEnableLocationServices = false;
        if (!enableLocationRequested) {
            EnableLocationDialogFragment.getInstance()
                    .showSafely(LocationCaptureFragment.this, EnableLocationDialogFragment.TAG);
            enableLocationRequested = true;
        }
    }

    /**
     * Parses the string into a new LocationAnswer; when it yields no value, an empty one is
     * attached so the rest of the fragment never sees a null locationAnswerValue.
     */
    public void setLocationAnswer(String answerString) {
        answer = new LocationAnswer();
        answer.setAsString(answerString);
        locationAnswerValue = (LocationAnswerValue) answer.getValue();
        if (locationAnswerValue == null) {
            locationAnswerValue = new LocationAnswerValue();
            answer.setValue(locationAnswerValue);
        }


        if (map != null) {
            //If we've already set up the map, redraw the markers with the new data
            displayLocationAnswer();
        }
    }

    public void setMapClickListener(LocationCaptureMapClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    /**
     * Does nothing before the options menu exists or when the save item is missing.
     */
    public void setRefreshActionButtonState(boolean refreshing) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.formCaptureOptionsSaveLocation);

            if (refreshItem != null) {
                if (refreshing) {
                    refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }

    /**
     * Called on a map tap in view mode after the map has zoomed to fit, unless a marker click just
     * cleared shouldOpenMap.
     */
    public interface LocationCaptureMapClickListener {
        void onMapClick();
    }
}
