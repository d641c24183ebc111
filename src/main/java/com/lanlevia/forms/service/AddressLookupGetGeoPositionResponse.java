/*
 * Wraps the geocoder's match. The no-argument constructor leaves address null, meaning nothing was
 * found or the lookup failed.
 */
package com.lanlevia.forms.service;

import android.location.Address;

import com.lanlevia.core.service.Response;

public class AddressLookupGetGeoPositionResponse
        extends Response
{

    private Address address;

    public AddressLookupGetGeoPositionResponse()
    {
    }

    public AddressLookupGetGeoPositionResponse(Address address)
    {
        this.address = address;
    }

    public Address getAddress()
    {
        return address;
    }
}
