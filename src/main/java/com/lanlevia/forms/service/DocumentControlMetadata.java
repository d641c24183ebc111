/*
 * Serializable record of how a document was captured: capture time, location, location status text
 * and image source, or else a collection of document metadata. The constructor chosen sets the
 * source. The no-argument form means a camera-roll pick, the two location-status forms mean a
 * camera capture, and the metadata form leaves capture time, source, location and status null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.device.Location;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class DocumentControlMetadata implements Serializable {
    /**
     * Status texts are stored and shown as plain strings; the capture handler posts the OK,
     * timeout and disabled texts.
     */
    public static final String LOCATION_STATUS_OK = "Location OK";
    public static final String LOCATION_STATUS_TIMEOUT = "Location timeout";
    public static final String LOCATION_STATUS_DISABLED = "Location disabled";
    public static final String LOCATION_STATUS_NO_PERMISSION = "Location permission denied";
    public static final String LOCATION_STATUS_NOT_REQUIRED = "Location not required";

    private static final String CAMERA_SOURCE = "Camera";
    private static final String CAMERA_ROLL_SOURCE = "Camera roll";

    private Date captureTime;
    private Location location;
    private String locationStatus;
    private String imageSource;
    private NameValuePairCollection documentMetadata;

    /**
     * Picked from the camera roll: stamped with the current time, with no location or status.
     */
    public DocumentControlMetadata() {

        captureTime = Calendar.getInstance().getTime();
        imageSource = CAMERA_ROLL_SOURCE;
    }

    public DocumentControlMetadata(NameValuePairCollection documentMetadata) {
        // Only the supplied metadata is kept; capture time, source and location stay null.
        this.captureTime = null;
        this.documentMetadata = documentMetadata;
    }

    /**
     * Public constructor;
     *
     * @param locationStatus - Location status message to be displayed when a location could not be determined
     */
    public DocumentControlMetadata(String locationStatus) {
        // Stamped with the time this object is built, not the time of any location attempt.
        captureTime = Calendar.getInstance().getTime();
        this.locationStatus = locationStatus;
        imageSource = CAMERA_SOURCE;
    }

    /**
     * Public constructor;
     */
    public DocumentControlMetadata(Location location, String locationStatus) {
        // Used by the location handler for both the last known location and a fresh fix;
        // captureTime is when this object was built.
        captureTime = Calendar.getInstance().getTime();
        this.location = location;
        this.locationStatus = locationStatus;
        imageSource = CAMERA_SOURCE;
    }

    public Date getCaptureTime() {
        return captureTime;
    }

    public NameValuePairCollection getDocumentMetadata()
    {
        return documentMetadata;
    }

    public String getImageSource() {
        return imageSource;
    }

    public Location getLocation() {
        return location;
    }

    public String getLocationStatus() {
        return locationStatus;
    }
}
