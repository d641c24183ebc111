/*
 * Supplies location metadata for a document capture through sticky EventBus posts, not through its
 * response. The last known location, if there is one, is posted at once as OK. A fresh location
 * request is then posted through the ConfigProvider, and when it finishes its location and status
 * text are posted as another sticky DocumentControlMetadata.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.device.Location;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationStatus;
import com.lanlevia.core.service.BaseRequestHandler;

import dispatch.ConfigProvider;

import org.greenrobot.eventbus.EventBus;

public class DocumentCaptureLocationRequestHandler extends BaseRequestHandler<DocumentCaptureLocationRequest, DocumentCaptureLocationResponse> {

    private final LocationProvider locationService;
    private final ConfigProvider dispatcherFacade;
    /**
     * Passed unchanged to requestLocation; the location provider decides its unit.
     */
    private final int TIMEOUT_TIME=20;

    public DocumentCaptureLocationRequestHandler(LocationProvider locationService, ConfigProvider dispatcherFacade) {
        if (locationService == null)
            throw new IllegalArgumentException("locationService");
        if (dispatcherFacade == null)
            throw new IllegalArgumentException("dispatcherFacade");

        this.locationService = locationService;
        this.dispatcherFacade = dispatcherFacade;
    }

    /**
     * Maps OK and Timeout to their status texts; every other status reads as disabled.
     */
    private String getLocationText(LocationStatus status) {
        switch (status) {
            case OK:
                return DocumentControlMetadata.LOCATION_STATUS_OK;
            case Timeout:
                return DocumentControlMetadata.LOCATION_STATUS_TIMEOUT;
        }
        return DocumentControlMetadata.LOCATION_STATUS_DISABLED;
    }

    @Override
    public DocumentCaptureLocationResponse handle(DocumentCaptureLocationRequest request) {
        Location location = locationService.getLastLocation();
        // A sticky post reaches subscribers that register later, and a newer sticky post of the
        // same type replaces it, so this early value is replaced when the fresh request finishes.
        if(location != null) EventBus.getDefault().postSticky(new DocumentControlMetadata(location, DocumentControlMetadata.LOCATION_STATUS_OK));
        // The request is posted instead of called here, so handle returns before any fresh
        // location arrives.
        dispatcherFacade.post(new Runnable() {
            @Override
            public void run() {
                locationService.requestLocation(TIMEOUT_TIME, new LocationProvider.LocationCallback() {
                    @Override
                    public void onFinished(LocationStatus status, Location location) {
                        // Posted for every status, so subscribers hear the outcome, with the
                        // status text taken from the mapping above.
                        EventBus.getDefault().postSticky(new DocumentControlMetadata(location, getLocationText(status)));
                    }
                });
            }
        });
        // The response is empty; callers get the location only from the event bus.
        return new DocumentCaptureLocationResponse();
    }
}
