/*
 * Builds the two server URLs for activation and reads the URIs that the activation web flow
 * navigates to. Both builders pass the server root URL through as the path, append a relative
 * path, then add query parameters. The readers detect completion by a custom scheme and
 * check-status by path suffix, read the status from the host, and take the message and user
 * details from query parameters matched case-insensitively. The Android Uri parser is used for
 * query access, and java.net.URI for scheme, host and path.
 */
package com.lanlevia.shell.ui;

import android.net.Uri;

import com.lanlevia.client.ActivationStatus;
import com.lanlevia.client.ClientContext;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.core.device.ExternalApp;

import java.net.URI;
import java.util.Set;

public class ActivationUrlParser {

    /**
     * A URI with this scheme marks the end of the flow, and its host carries the status.
     */
    private static final String ACTIVATION_COMPLETE_SCHEME = "tmactivation";
    private static final String ACTIVATION_URL = "Site/Activation";
    private static final String CHECK_STATUS_URL = "Site/Activation/CheckStatus";
    private static final String DEVICE_LAST_IP = "DeviceLastIP";
    private static final String DEVICE_NAME = "DeviceID";
    private static final String MESSAGE = "Message";
    private static final String TICKET = "Ticket";
    private static final String USERNAME = "username";
    private static final String FORENAME = "forename";
    private static final String SURNAME = "surname";
    private static final String JOB_TITLE = "jobTitle";
    private static final String PHONE_NUMBER = "phoneNo";
    private static final String EMAIL = "email";
    private static final String DEVICE_OPERATING_SYSTEM = "DeviceOperatingSystem";
    private static final String DEVICE_PROCESSOR = "DeviceProcessor";
    private static final String DEVICE_SERIAL_ID = "DeviceSerialID";

    /**
     * Throws IllegalArgumentException for any null argument. Device name is added only when
     * non-empty. appendEncodedPath inserts a slash only when the root lacks one, so roots with or
     * without a trailing slash both yield one slash before Site/Activation.
     */
    public static String buildActivationUrl(ClientContext mobileServer,
                                            ActivationResponse response, ExternalApp device) {
        if (response == null) throw new IllegalArgumentException("activationResponse");
        if (mobileServer == null) throw new IllegalArgumentException("mobileServer");
        if (device == null) throw new IllegalArgumentException("device");

        Uri.Builder builder = new Uri.Builder();
        // No scheme or authority is set, so the full root URL becomes the start of the resulting
        // string.
        builder.encodedPath(mobileServer.getServer().getRootUrl());
        builder.appendEncodedPath(ACTIVATION_URL);
        builder.appendQueryParameter(DEVICE_SERIAL_ID, response.getDeviceSerialID());
        builder.appendQueryParameter(DEVICE_OPERATING_SYSTEM, response.getDeviceOs());
        builder.appendQueryParameter(DEVICE_PROCESSOR, response.getDeviceProcessor());
        if (response.getDeviceName() != null && response.getDeviceName().length() > 0)
            builder.appendQueryParameter(DEVICE_NAME, response.getDeviceName());
        builder.appendQueryParameter(DEVICE_LAST_IP, device.getIpAddress());
        return builder.build().toString();
    }

    /**
     * Same root handling as the activation URL, but only the ticket is sent, as the Ticket query
     * parameter.
     */
    public static String buildCheckStatusUrl(ClientContext mobileServer, ActivationResponse response) {
        if (response == null) throw new IllegalArgumentException("activationResponse");
        if (mobileServer == null) throw new IllegalArgumentException("mobileServer");

        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(mobileServer.getServer().getRootUrl());
        builder.appendEncodedPath(CHECK_STATUS_URL);
        builder.appendQueryParameter(TICKET, response.getTicket());

        return builder.build().toString();
    }

    /**
     * Re-parses as an Android Uri to list query names; the first name equal to Message, ignoring
     * case, gives the decoded value. Returns null when no such parameter exists.
     */
    public static String getErrorMessage(URI uri) {
        String message = null;
        Uri parsedUri = Uri.parse(uri.toString());
        Set<String> set = parsedUri.getQueryParameterNames();

        for (String key : set) {
            if (key.equalsIgnoreCase(MESSAGE)) {
                message = parsedUri.getQueryParameter(key);
                break;
            }
        }

        return message;
    }

    /**
     * The host of the completion URI is the status text, passed to ActivationStatus.getByValue; a
     * null or empty host gives null.
     */
    public static ActivationStatus getStatus(URI uri) {
        ActivationStatus status = null;
        String statusString = uri.getHost();

        if (statusString != null && statusString.length() > 0) {
            status = ActivationStatus.getByValue(statusString);
        }

        return status;
    }

    /**
     * The path excludes the query, and both sides are lowercased, so a path ending in
     * site/activation/checkstatus also matches.
     */
    public static boolean isCheckStatus(URI uri) {
         return uri.getPath() != null && uri.getPath().toLowerCase().endsWith(CHECK_STATUS_URL.toLowerCase());
    }

    public static boolean isComplete(URI uri) {
        return uri.getScheme().equalsIgnoreCase(ACTIVATION_COMPLETE_SCHEME);
    }

    /**
     * Only parameters present in the URI are copied, and unrecognised names are ignored. Names
     * match ignoring case, so ticket and TICKET both set the ticket.
     */
    public static void populateResponse(ActivationResponse response, URI uri) {
        Uri parsedUri = Uri.parse(uri.toString());
        Set<String> set = parsedUri.getQueryParameterNames();

        for (String key : set) {
            if (key.equalsIgnoreCase(TICKET)) {
                response.setTicket(parsedUri.getQueryParameter(key));
            } else if (key.equalsIgnoreCase(DEVICE_NAME)) {
                response.setDeviceName(parsedUri.getQueryParameter(key));
            } else if (key.equalsIgnoreCase(USERNAME)) {
                response.setUsername(parsedUri.getQueryParameter(key));
            } else if (key.equalsIgnoreCase(FORENAME)) {
                response.setForename(parsedUri.getQueryParameter(key));
            } else if (key.equalsIgnoreCase(SURNAME)) {
                response.setSurname(parsedUri.getQueryParameter(key));
            } else if (key.equalsIgnoreCase(JOB_TITLE)) {
                response.setJobTitle(parsedUri.getQueryParameter(key));
            } else if (key.equalsIgnoreCase(PHONE_NUMBER)) {
                response.setPhoneno(parsedUri.getQueryParameter(key));
            } else if (key.equalsIgnoreCase(EMAIL)) {
                response.setEmail(parsedUri.getQueryParameter(key));
            }
        }
    }
}
