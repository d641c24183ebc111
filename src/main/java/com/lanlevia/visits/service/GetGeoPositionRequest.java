/*
 * Carries the visits whose addresses should be geocoded; a null or empty list makes the handler
 * return without doing any work.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;
import com.lanlevia.visits.entities.Visit;

import java.util.List;

public class GetGeoPositionRequest extends RemoteRequest {

    private List<Visit> visits;

    public GetGeoPositionRequest(List<Visit> visits) {
        this.visits = visits;
    }

    public List<Visit> getVisits() {
        return visits;
    }
}
