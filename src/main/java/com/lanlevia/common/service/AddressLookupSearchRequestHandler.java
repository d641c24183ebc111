/*
 * Forwards the search text and coordinates unchanged to AddressLookupService.geocode and wraps the
 * single result in a response.
 */
package com.lanlevia.common.service;

import com.lanlevia.client.AddressLookupService;
import com.lanlevia.core.service.BaseRequestHandler;

import java.util.Objects;

public class AddressLookupSearchRequestHandler extends BaseRequestHandler<AddressLookupSearchRequest, AddressLookupSearchResponse> {
    private AddressLookupService lookupService;

    public AddressLookupSearchRequestHandler(AddressLookupService lookupService) {
        Objects.requireNonNull(lookupService, "lookupService");
        this.lookupService = lookupService;
    }

    @Override
    public AddressLookupSearchResponse handle(AddressLookupSearchRequest request) {
        AddressLookupSearchResponse response = new AddressLookupSearchResponse();
        // The coordinates are Double objects, so a null latitude or longitude reaches geocode as
        // null; nothing is validated here.
        response.setAddress(this.lookupService.geocode(request.getSearchText(), request.getLatitude(), request.getLongitude()));
        return response;
    }
}
