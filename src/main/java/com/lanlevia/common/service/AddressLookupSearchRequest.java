/*
 * Remote request for a free-text address search, with latitude and longitude held as nullable
 * Double values.
 */
package com.lanlevia.common.service;

import com.lanlevia.core.service.ProcessingOption;
import com.lanlevia.core.service.RemoteRequest;

public class AddressLookupSearchRequest extends RemoteRequest {
    private Double latitude;
    private Double longitude;
    private String searchText;

    public AddressLookupSearchRequest(String searchText, Double latitude, Double longitude) {
        // Every search request carries SkipIfMorePending, so the request pipeline may skip it when
        // other requests are waiting.
        setProcessingOptions(ProcessingOption.SkipIfMorePending);
        this.searchText = searchText;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public String getSearchText() {
        return this.searchText;
    }
}
