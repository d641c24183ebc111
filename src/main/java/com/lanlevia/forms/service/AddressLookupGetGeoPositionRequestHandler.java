/*
 * Resolves a free-text address to a single Address through the injected geocoder, asking for at
 * most one result. An empty address, a null or empty result list, or an IOException all give a
 * response whose address is null. Callers therefore only need to test getAddress for null.
 */
package com.lanlevia.forms.service;

import android.location.Address;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.service.IGeoCoder;

import java.io.IOException;
import java.util.List;

public class AddressLookupGetGeoPositionRequestHandler
        extends BaseRequestHandler<AddressLookupGetGeoPositionRequest, AddressLookupGetGeoPositionResponse>
{
    private IGeoCoder geoCoder;

    public AddressLookupGetGeoPositionRequestHandler(IGeoCoder geoCoder)
    {
        if (geoCoder == null)
        {
            throw new IllegalArgumentException("geoCoder");
        }

        this.geoCoder = geoCoder;
    }

    @Override
    public AddressLookupGetGeoPositionResponse handle(AddressLookupGetGeoPositionRequest request)
    {
        if (!StringUtils.isEmpty(request.getAddress()))
        {
            try
            {
                List<Address> addressList = geoCoder.getFromLocationName(request.getAddress(), 1);

                // Both null and an empty list mean no match. Otherwise the single requested result
                // is used.
                if ((addressList != null) && (addressList.size() != 0))
                {
                    return new AddressLookupGetGeoPositionResponse(addressList.get(0));
                }
            }
            catch (IOException e)
            {

            }
        }

        return new AddressLookupGetGeoPositionResponse();
    }
}
