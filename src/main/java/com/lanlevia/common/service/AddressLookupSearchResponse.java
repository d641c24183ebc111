/*
 * Mutable response holding the geocoded address, which stays null until the handler sets it.
 */
package com.lanlevia.common.service;

import com.lanlevia.common.AddressSearchResult;
import com.lanlevia.core.service.Response;

public class AddressLookupSearchResponse extends Response {
    private AddressSearchResult address;

    public AddressSearchResult getAddress() {
        return this.address;
    }

    public void setAddress(AddressSearchResult address) {
        this.address = address;
    }
}
