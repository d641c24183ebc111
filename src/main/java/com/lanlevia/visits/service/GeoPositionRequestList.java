/*
 * Tracks the ids of geo-position requests in progress, with every access synchronized on the list
 * so threads can add, query and remove concurrently.
 */
package com.lanlevia.visits.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GeoPositionRequestList implements IGeoPositionRequestList {
    private final List<UUID> geoPositionRequestList = new ArrayList<>();

    @Override
    public void add(UUID requestId) {
        synchronized (geoPositionRequestList) {
            geoPositionRequestList.add(requestId);
        }
    }

    @Override
    public boolean isInProgress(UUID requestId) {
        synchronized (geoPositionRequestList) {
            return geoPositionRequestList.contains(requestId);
        }
    }

    @Override
    public void remove(UUID requestId) {
        // Removes one occurrence, so an id added twice stays in progress until it is removed
        // twice.
        synchronized (geoPositionRequestList) {
            geoPositionRequestList.remove(requestId);
        }
    }
}
