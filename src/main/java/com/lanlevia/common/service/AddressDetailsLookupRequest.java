/*
 * Remote request carrying the address option; the first link of that option is resolved into full
 * address details by the matching handler.
 */
package com.lanlevia.common.service;

import com.lanlevia.common.AddressOption;
import com.lanlevia.core.service.RemoteRequest;

public class AddressDetailsLookupRequest extends RemoteRequest {
    private AddressOption addressOption;

    public AddressDetailsLookupRequest(AddressOption addressOption) {
        this.addressOption = addressOption;
    }

    public AddressOption getAddressOption() {
        return this.addressOption;
    }
}
