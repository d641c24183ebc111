/*
 * Response holding the resolved address, which is null when the request had no link to resolve.
 */
package com.lanlevia.common.service;

import com.lanlevia.common.AddressSearchResult;
import com.lanlevia.core.service.Response;

public class AddressDetailsLookupResponse extends Response {
    private AddressSearchResult address;

    public AddressDetailsLookupResponse(AddressSearchResult address) {
        this.address = address;
    }

    public AddressSearchResult getAddress() {
        return this.address;
    }
}
