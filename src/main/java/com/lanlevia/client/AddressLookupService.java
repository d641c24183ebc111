package com.lanlevia.client;

import com.lanlevia.common.AddressDetailLink;
import com.lanlevia.common.AddressResult;

/**
 * Turns an address link, or a country with coordinates, into an AddressResult.
 */
public interface AddressLookupService {
    AddressResult resolveAddressLink(AddressDetailLink addressLink);
    AddressResult geocode(String country, Double latitude, Double longitude);
}
