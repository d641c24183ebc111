/*
 * Shows a form's location question as either an embedded map fragment or a downloaded static map
 * image, and opens a full-screen capture activity when the user selects it. internalCreateView
 * inflates the layout and wires the views, and internalBind then decides what is visible from the
 * current answer and device support. A static image is built from the answer's device location and
 * marked locations, sized from a measured image size stored in static fields that every instance
 * shares. Loading is asynchronous: the image request is kept in the image view's tag, and
 * updatedImage only accepts a result matching that tag.
 */
package com.lanlevia.forms.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import di.ServiceLocator;

import com.google.android.gms.maps.model.LatLng;
import com.lanlevia.R;
import com.lanlevia.client.StaticMapUrlBuilder;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.MapMarkerColours;
import com.lanlevia.common.ui.ScreenRotationHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.LanleViaException;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.LocationAnswerValue;
import com.lanlevia.forms.core.LocationElement;
import com.lanlevia.forms.core.MarkedLocationValue;
import com.lanlevia.shared.core.ui.BaseImageDownloader;
import com.lanlevia.shared.core.ui.IImageUpdated;
import com.lanlevia.shared.core.ui.SecureImageLoader;

import imaging.ImageRequest;

import java.net.URI;

public class LocationElementView extends SelectableElementView implements IImageUpdated {
    /**
     * Passed as the colour of the device-location marker, which carries the label "D" on the
     * static map.
     */
    private static final int DEVICE_MARKER_COLOR  = 0x43AAFD;
    /**
     * Setting keys whose string values become clientId and cryptoKey, which are both handed to the
     * static map URL builder.
     */
    private static final String CLIENTID_KEY = "TM.GOOGLEMAPSCLIENTID";
    private static final String CRYPTOKEY_KEY = "TM.GOOGLEMAPSCRYPTOKEY";
    /**
     * Static, so only views created before the first measurement register a layout listener; once
     * any instance has measured its image, later instances bind straight away using the stored
     * size.
     */
    static boolean isAwaitingMeasure = true;
    /**
     * The static size is shared by all instances and is also overwritten when it is clamped in
     * startStaticMapImageLoad, so the clamped size carries over to later loads.
     */
    private static int mapImageWidth;
    private static int mapImageHeight;
    private boolean isEmbeddedMapSupported;
    private boolean isGlEs2Supported;
    private TextView formLocationElementTextView;
    private TextView formLocationElementDisplayText;
    private LinearLayout formLocationElementEmbeddedMapContainer;
    private RelativeLayout formLocationElementStaticMapContainer;
    private FrameLayout formElementLocationCaptureFragmentContainer;
    private ImageView formLocationElementStaticMapImage;
    private ProgressBar formLocationElementStaticMapProgressBar;
    private String clientId;
    private String cryptoKey;
    private LocationCaptureFragment fragment;
    private Context context;

    /**
     * Taps on the embedded map open capture only when the response is editable; read-only
     * responses ignore the tap.
     */
    private LocationCaptureFragment.LocationCaptureMapClickListener embeddedMapClickListener = new LocationCaptureFragment.LocationCaptureMapClickListener() {
        @Override
        public void onMapClick() {
            if (!getElementResponse().isReadOnly()) {
                select((BaseActivity) context);
            }
        }
    };

    /**
     * Keeps the context for later support checks and casts, so the context must be a
     * FragmentActivity (and a BaseActivity for map clicks). Both map containers are looked up
     * here, and the choice between embedded and static display is made once per view.
     */
    @Override
    protected View internalCreateView(Context context) {
        this.context = context;
        FragmentActivity fragmentActivity = (FragmentActivity) context;

        isGlEs2Supported = isGlEs2Supported();

        View view = View.inflate(context, R.layout.form_location_element, null);

        textView = view.findViewById(R.id.formElementLabelTextView);
        formLocationElementDisplayText = view.findViewById(R.id.formLocationElementDisplayText);
        formLocationElementTextView = view.findViewById(R.id.formLocationElementTextView);
        formElementLocationCaptureFragmentContainer = view.findViewById(R.id.formElementLocationCaptureFragmentContainer);
        formLocationElementStaticMapContainer = view.findViewById(R.id.formLocationElementStaticMapContainer);

        // Scans the activity's current content hierarchy and gives the fragment container an id
        // above every id found, so the fragment transaction targets this container rather than
        // another copy inflated from the same layout.
        int fragmentContainerId = getNewViewId(((ViewGroup) fragmentActivity.getWindow().getDecorView().findViewById(android.R.id.content)));

        formElementLocationCaptureFragmentContainer.setId(fragmentContainerId);

        formLocationElementEmbeddedMapContainer = view.findViewById(R.id.formLocationElementEmbeddedMapContainer);
        RelativeLayout staticMapContainer = view.findViewById(R.id.formLocationElementStaticMapContainer);

        formLocationElementStaticMapProgressBar = view.findViewById(R.id.formLocationElementStaticMapProgressBar);
        formLocationElementStaticMapImage = view.findViewById(R.id.formLocationElementStaticMapImage);

        isEmbeddedMapSupported = false;

        // The image's size is only known after layout, so the measurement is deferred;
        // internalBind returns early until the callback has stored the size and cleared the flag.
        if (isAwaitingMeasure) {
            ViewUtils.runOnLayoutChanged(formLocationElementStaticMapImage, new Runnable() {
                @Override
                public void run() {
                    mapImageWidth = formLocationElementStaticMapImage.getWidth();
                    mapImageHeight = formLocationElementStaticMapImage.getHeight();
                    isAwaitingMeasure = false;
                    // Rebinds now that a size exists, so a static map can be requested with real
                    // dimensions.
                    internalBind(getElementResponse());
                }
            });
        }

        if (isEmbeddedMapSupported) {
            formLocationElementEmbeddedMapContainer.setVisibility(View.VISIBLE);
            staticMapContainer.setVisibility(View.GONE);

            if (isGoogleMapsSupported()) {
                fragment = new LocationCaptureFragment();
                fragment.setMapClickListener(embeddedMapClickListener);

                // use fragmentActivity as we're using support fragments
                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(fragmentContainerId, fragment);
                fragmentTransaction.commit();
            } else {
                formElementLocationCaptureFragmentContainer.setVisibility(View.GONE);
            }
        } else {
            formLocationElementEmbeddedMapContainer.setVisibility(View.GONE);
            staticMapContainer.setVisibility(View.VISIBLE);

            SettingStore settings = ServiceLocator.getDefault().getInstance(SettingStore.class);

            // Read only in the static branch, because only the static map URL needs them.
            clientId = settings.get(CLIENTID_KEY).getString(null);
            cryptoKey = settings.get(CRYPTOKEY_KEY).getString(null);
        }

        return view;
    }

    /**
     * Applies the form theme to both text views and the progress bar.
     */
    private void applyColors() {
        FormThemeHelper.setTextColor(themeDetails, formLocationElementTextView, formLocationElementDisplayText);
        FormThemeHelper.tintProgressBar(themeDetails, formLocationElementStaticMapProgressBar);
    }

    @Override
    public void internalBind(ElementResponse elementResponse) {
        // Colours are applied before the measurement check, so theming happens even on the
        // early-return bind.
        applyColors();

        // The layout callback in internalCreateView calls this method again once measured.
        if (isAwaitingMeasure) {
            return;
        }

        formLocationElementTextView.setVisibility(View.VISIBLE);

        // Without Maps support neither map is shown and only the hint text remains; the element is
        // forced read-only only when OpenGL ES 2 itself is missing.
        if (!isGoogleMapsSupported()) {
            formLocationElementEmbeddedMapContainer.setVisibility(View.GONE);
            formLocationElementStaticMapContainer.setVisibility(View.GONE);

            if (!isGlEs2Supported) {
                // without OpenGL ES 2 no map can be shown, so the question becomes read only
                getElement().setReadOnly(true);
                formLocationElementTextView.setHint(R.string.form_googlemaps_not_supported);
            } else {
                formLocationElementTextView.setHint(R.string.form_capture_touch_here);
            }

            return;
        }

        // Read-only responses show a "no answer" hint instead of inviting a touch.
        int hintId = elementResponse.isReadOnly() ? R.string.form_capture_element_no_answer : R.string.form_capture_touch_here;

        formLocationElementTextView.setHint(hintId);

        // A null answer or one with no value hides both map areas; otherwise the hint text is
        // hidden and a map is shown.
        if (getElementResponse().getAnswer() != null && getElementResponse().getAnswer().getHasValue()) {
            formLocationElementTextView.setVisibility(View.GONE);

            if (isEmbeddedMapSupported) {
                displayMap();
                formElementLocationCaptureFragmentContainer.setVisibility(View.VISIBLE);
            } else {
                formLocationElementStaticMapContainer.setVisibility(View.VISIBLE);
                startStaticMapImageLoad();
            }
        } else {
            // Both containers are hidden so a map from an earlier answer is not left on screen.
            formElementLocationCaptureFragmentContainer.setVisibility(View.GONE);
            formLocationElementStaticMapContainer.setVisibility(View.GONE);
        }
    }

    // 0x20000 is OpenGL ES version 2.0
    private boolean isGlEs2Supported() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * Requires both OpenGL ES 2 and Google Play services; either one missing disables every map
     * path and selection.
     */
    private boolean isGoogleMapsSupported() {
        return isGlEs2Supported && UIUtils.isGooglePlayServiceAvailable(context);
    }

    /**
     * Passes the answer as a string, or an empty string when there is no answer, to the embedded
     * fragment.
     */
    private void displayMap() {
        if (fragment != null) {
            fragment.setLocationAnswer(getElementResponse().getAnswer() != null ? getElementResponse().getAnswer().getAsString() : "");
        }
    }

    // returns one more than the highest view id in the hierarchy, or -1 when no view has an id
    private int getNewViewId(ViewGroup rootGroup) {
        // Starts at -1 so views without an id never raise the result; for example, a hierarchy
        // holding ids 5 and 12 yields 12 and the method returns 13.
        int result = -1;

        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            View currentView = rootGroup.getChildAt(i);

            // Groups are searched recursively and their own id is also compared, so nested ids
            // count as well as top-level ones.
            if (currentView instanceof ViewGroup) {
                int id = getNewViewId((ViewGroup) currentView);

                if (id > result) {
                    result = id;
                }

                id = currentView.getId();

                if (id > result) {
                    result = id;
                }
            } else {
                int id = currentView.getId();

                if (id > result) {
                    result = id;
                }
            }
        }

        // Only adds one when some id was found, leaving -1 as the "no id" result.
        return (result > -1) ? result + 1 : result;
    }

    /**
     * Launches the capture activity with the element's reference, question title, current answer
     * string (null when there is no answer value) and the element's location options; the result
     * returns through the host activity using FormHelper.LOCATION_ELEMENT_REQUEST_CODE.
     */
    @Override
    public void select(BaseActivity activity) {
        if (isGoogleMapsSupported()) {
            LocationElement locationElement = (LocationElement) getElement();

            Intent intent = new Intent(activity, LocationCaptureActivity.class);

            intent.putExtra("SHOULD_ROTATE", ScreenRotationHelper.shouldScreenRotate(activity));
            intent.putExtra("ELEMENT_REFERENCE", locationElement.getIdentity().getReference());
            intent.putExtra("TITLE", getElementResponse().getDisplayQuestionText());
            intent.putExtra("ANSWER", getElementResponse().getAnswer() == null || getElementResponse().getAnswer().getValue() == null ? null : getElementResponse().getAnswer().getAsString());
            intent.putExtra("EDIT_MODE", true);
            intent.putExtra("CURRENT_LOCATION_INCLUDED", locationElement.isCurrentLocationIncluded());
            intent.putExtra("MULTI_LOCATION", locationElement.isMultiLocation());
            intent.putExtra("LOOKUP_ADDRESS", locationElement.shouldLookupAddress());
            intent.putExtra("START_ACTIVITY_REQUEST_CODE", FormHelper.LOCATION_ELEMENT_REQUEST_CODE);

            activity.startActivityForResult(intent, FormHelper.LOCATION_ELEMENT_REQUEST_CODE);
        } else {
            // Without Maps support nothing is launched; instead the Play services availability
            // check shows the matching update or enable error.
            UIUtils.checkAndShowGooglePlayServicesAvailability(activity, getHostFragment().getFragmentManager(), R.string.location_google_play_update_error, R.string.location_google_play_enable_error);
        }
    }

    /**
     * Left empty because select is overridden directly to start the capture activity.
     */
    @Override
    public void internalSelect(BaseActivity activity) {
    }

    private void startStaticMapImageLoad() {
        formLocationElementDisplayText.setVisibility(View.GONE);
        // INVISIBLE keeps the image's layout space while the progress bar shows, unlike GONE.
        formLocationElementStaticMapImage.setVisibility(View.INVISIBLE);
        formLocationElementStaticMapProgressBar.setVisibility(View.VISIBLE);

        LocationAnswerValue value = (LocationAnswerValue) this.getElementResponse().getAnswer().getValue();

        // Scales down to the builder's limits while keeping the aspect ratio: for a width limit W,
        // a measured 2W by H image becomes W by H/2; a square over the limit becomes exactly the
        // maximum width by the maximum height.
        if (mapImageWidth > StaticMapUrlBuilder.MAX_WIDTH || mapImageHeight > StaticMapUrlBuilder.MAX_HEIGHT) {
            if (mapImageWidth > mapImageHeight) {
                mapImageHeight = (int) ((float) StaticMapUrlBuilder.MAX_WIDTH / mapImageWidth * mapImageHeight);
                mapImageWidth = StaticMapUrlBuilder.MAX_WIDTH;
            } else if (mapImageHeight > mapImageWidth) {
                mapImageWidth = (int) ((float) StaticMapUrlBuilder.MAX_HEIGHT / mapImageHeight * mapImageWidth);
                mapImageHeight = StaticMapUrlBuilder.MAX_HEIGHT;
            } else {
                // square
                mapImageWidth = StaticMapUrlBuilder.MAX_WIDTH;
                mapImageHeight = StaticMapUrlBuilder.MAX_HEIGHT;
            }
        }

        StaticMapUrlBuilder staticMapUrl = new StaticMapUrlBuilder();
        staticMapUrl.setSize(mapImageWidth, mapImageHeight);

        if (UIUtils.isTablet(context)) {
            // if we are a tablet try to accommodate pixel density
            staticMapUrl.setScale(2);
        }

        // The device location is optional; when present it is added before the marked locations.
        if (value.getDeviceLocation() != null) {
            staticMapUrl.addLabeledMarker(new LatLng(value.getDeviceLocation().getLatitude(), value.getDeviceLocation().getLongitude()), DEVICE_MARKER_COLOR, "D");
        }

        // Each marked location is drawn in the colour for its marker index, matching the colours
        // offered by the spinner adapter.
        for (MarkedLocationValue markedLocationValue : value.getMarkedLocationValues()) {
            staticMapUrl.addMarker(new LatLng(markedLocationValue.getLatitude(), markedLocationValue.getLongitude()), MapMarkerColours.getColor(markedLocationValue.getMarker()));
        }

        // Zoom is computed only after all markers are added, since it depends on them.
        staticMapUrl.setZoom(staticMapUrl.computeZoomForMarkers());

        BaseImageDownloader imageLoader = ServiceLocator.getDefault().getInstance(SecureImageLoader.class);
        URI imageUri;

        try {
            imageUri = new URI(staticMapUrl.build(clientId, cryptoKey));
        } catch (Exception ex) {
            throw new LanleViaException(ex.getMessage());
        }

        ImageRequest imageRequest = ServiceLocator.getDefault().getInstance(ImageRequest.class);

        imageRequest.setUri(imageUri);
        // The tag records the latest request so updatedImage can discard results for older ones.
        formLocationElementStaticMapImage.setTag(imageRequest);

        // This view is passed as the IImageUpdated callback; a Bitmap returned here is used at
        // once, otherwise the result arrives later through updatedImage.
        Object returnedValue = imageLoader.requestImage(imageRequest, this, false, false, true) ;

        // if we have an immediate result then use it.
        if (returnedValue != null && returnedValue instanceof Bitmap) {
            staticMapImageLoaded((Bitmap)returnedValue);
        }
    }

    /**
     * A null bitmap falls back to the answer's display text, so a failed download still shows the
     * location as text and always hides the progress bar.
     */
    private void staticMapImageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            formLocationElementStaticMapImage.setImageBitmap(bitmap);
            formLocationElementStaticMapImage.setVisibility(View.VISIBLE);
            formLocationElementDisplayText.setVisibility(View.GONE);
            formLocationElementStaticMapProgressBar.setVisibility(View.GONE);
        } else {
            formLocationElementDisplayText.setText(getElementResponse().getAnswer().getDisplayValue());
            formLocationElementDisplayText.setVisibility(View.VISIBLE);
            formLocationElementStaticMapImage.setVisibility(View.GONE);
            formLocationElementStaticMapProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the image loader for a request started in startStaticMapImageLoad; a result whose
     * path differs from the tagged request is dropped.
     */
    @Override
    public void updatedImage(ImageRequest imageRequest, Object returnedValue) {
        ImageRequest current = (ImageRequest) formLocationElementStaticMapImage.getTag();

        if (!imageRequest.getPath().equals(current.getPath())) {
            // make sure this is still the image request we want to process we could have already voided it.
            return;
        }

        // if this failed the returned value will be null and this will force the layout to reset
        // for the failure case.
        Bitmap bitmap = (returnedValue != null && returnedValue instanceof Bitmap) ? (Bitmap)returnedValue : null;

        staticMapImageLoaded(bitmap);
    }
}
