/*
 * Resolves the first link of a request's address option into an address through
 * AddressLookupService.
 */
package com.lanlevia.common.service;

import com.lanlevia.client.AddressLookupService;
import com.lanlevia.common.AddressDetailLink;
import com.lanlevia.core.service.BaseRequestHandler;

import java.util.Objects;

public class AddressDetailsLookupRequestHandler extends BaseRequestHandler<AddressDetailsLookupRequest, AddressDetailsLookupResponse> {
    private AddressLookupService lookupService;

    public AddressDetailsLookupRequestHandler(AddressLookupService lookupService) {
        Objects.requireNonNull(lookupService, "lookupService");
        this.lookupService = lookupService;
    }

    @Override
    public AddressDetailsLookupResponse handle(AddressDetailsLookupRequest request) {
        // A missing option, a null link list or an empty list yields a response with a null
        // address, and the service is not called. Only the link at index 0 is ever resolved, and
        // it is cast to AddressDetailLink.
        if (request.getAddressOption() == null || request.getAddressOption().getLinks() == null || request.getAddressOption().getLinks().isEmpty()) {
            return new AddressDetailsLookupResponse(null);
        }
        return new AddressDetailsLookupResponse(this.lookupService.resolveAddressLink((AddressDetailLink) request.getAddressOption().getLinks().get(0)));
    }
}
