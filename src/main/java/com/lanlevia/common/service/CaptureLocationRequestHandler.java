/*
 * Captures a device location and sends it as a SubmitLocationRequest message. handle records the
 * last known location and the request time, posts a location request to the dispatcher, and
 * returns an empty response at once. The real work happens later in the callback, which builds the
 * message, addresses it with the request's application key and queue, and executes a
 * SendMessageRequest with its default SyncMode.Up.
 */
package com.lanlevia.common.service;

import com.lanlevia.common.messages.ICommonTranslator;
import com.lanlevia.common.messages.LocationInfoType;
import com.lanlevia.common.messages.SubmitLocationRequest;
import com.lanlevia.core.device.Location;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationStatus;
import com.lanlevia.core.service.BaseRequestHandler;

import messaging.OutboundMessage;
import dispatch.ConfigProvider;

import java.util.Date;

public class CaptureLocationRequestHandler extends BaseRequestHandler<CaptureLocationRequest, CaptureLocationResponse> {
    /**
     * Timeout in the units that requestLocation expects; handle passes the same value 300 as a
     * literal.
     */
    public static final int TIMEOUT_TIME = 300;
    private final ICommonTranslator commonTranslator;
    private final ConfigProvider dispatcherFacade;
    private final LocationProvider locationProvider;

    /**
     * Each missing dependency throws IllegalArgumentException. The checks run in argument order,
     * so when several arguments are null only the first one is reported.
     */
    public CaptureLocationRequestHandler(LocationProvider locationProvider, ICommonTranslator commonTranslator, ConfigProvider dispatcherFacade) {
        if (locationProvider == null) {
            throw new IllegalArgumentException("locationService");
        } else if (commonTranslator == null) {
            throw new IllegalArgumentException("commonTranslator");
        } else if (dispatcherFacade != null) {
            this.locationProvider = locationProvider;
            this.commonTranslator = commonTranslator;
            this.dispatcherFacade = dispatcherFacade;
        } else {
            throw new IllegalArgumentException("dispatcherFacade");
        }
    }

    private void sendLocation(CaptureLocationRequest request, Date requestTime, LocationStatus locationStatus, Location location) {
        OutboundMessage outboundMessage = new OutboundMessage(buildSubmitRequest(request, requestTime, locationStatus, location));
        outboundMessage.setApplicationKey(request.getApplicationKey());
        outboundMessage.setQueueName(request.getQueue());
        execute(new SendMessageRequest(outboundMessage));
    }

    /**
     * location and deviceLocation receive the same translated object. The text is the status
     * enum's name, and validLocation is true only for OK. requestTime is when handle ran, while
     * responseTime is when this message is built, so their difference includes the wait for a fix.
     */
    private SubmitLocationRequest buildSubmitRequest(CaptureLocationRequest request, Date requestTime, LocationStatus locationStatus, Location location) {
        SubmitLocationRequest submitLocationRequest = new SubmitLocationRequest();
        submitLocationRequest.setAssociation(request.getAssociationType());
        submitLocationRequest.setRequestTime(requestTime);
        LocationInfoType locationInfoType = this.commonTranslator.translate(location);
        submitLocationRequest.setLocation(locationInfoType);
        submitLocationRequest.setDeviceLocation(locationInfoType);
        submitLocationRequest.setUser(request.getUserType());
        submitLocationRequest.setResponseTime(new Date());
        submitLocationRequest.setText(locationStatus.toString());
        submitLocationRequest.setValidLocation(locationStatus == LocationStatus.OK);
        return submitLocationRequest;
    }

    @Override
    public CaptureLocationResponse handle(final CaptureLocationRequest request) {
        // This is read before the fresh request starts, so the fallback is the location known when
        // handle was called, not one updated while waiting.
        final Location lastLocation = this.locationProvider.getLastLocation();
        final Date date = new Date();
        final LocationProvider.LocationCallback locationCallback = new LocationProvider.LocationCallback() {
            @Override
            public void onFinished(LocationStatus status, Location location) {
                // Fall back to the last known location when a fresh fix is unavailable
                if ((status == LocationStatus.Timeout || status == LocationStatus.Disabled) && lastLocation != null) {
                    // The status is rewritten to OK, so the message marks the substituted last
                    // location as valid. Any other status, or a missing last location, is sent
                    // with the callback's status and location exactly as received.
                    CaptureLocationRequestHandler.this.sendLocation(request, date, LocationStatus.OK, lastLocation);
                } else {
                    CaptureLocationRequestHandler.this.sendLocation(request, date, status, location);
                }
            }
        };
        // The location request goes through the dispatcher's post instead of running on the
        // handling thread. The response is returned before any location arrives, so callers learn
        // nothing of the outcome.
        this.dispatcherFacade.post(new Runnable() {
            @Override
            public void run() {
                CaptureLocationRequestHandler.this.locationProvider.requestLocation(300, locationCallback);
            }
        });
        return new CaptureLocationResponse();
    }
}
