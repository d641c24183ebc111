/*
 * Carries a free-text address for AddressLookupGetGeoPositionRequestHandler; it may be null or
 * empty.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

public class AddressLookupGetGeoPositionRequest
        extends Request
{

    private String address;

    public AddressLookupGetGeoPositionRequest(String address)
    {
        this.address = address;
    }

    public String getAddress()
    {
        return address;
    }
}
