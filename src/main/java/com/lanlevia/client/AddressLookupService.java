package com.lanlevia.client;

import com.lanlevia.common.AddressDetailLink;
import com.lanlevia.common.AddressSearchResult;

/**
 * Turns an address link, or a country with coordinates, into an AddressSearchResult.
 */
public interface AddressLookupService {
    AddressSearchResult resolveAddressLink(AddressDetailLink addressLink);
    AddressSearchResult geocode(String country, Double latitude, Double longitude);
}
