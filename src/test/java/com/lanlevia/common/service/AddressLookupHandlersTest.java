/*
 * Checks that the two address lookup handlers pass their requests to an AddressLookupService and
 * return what it answers. Service records its last argument in asked and always returns the same
 * result object. The tests therefore check both what was sent and that the result is handed back
 * unchanged. A search goes to geocode. A details request resolves the option's details link and
 * gives a null address without calling the service when there is no link to follow.
 */
package com.lanlevia.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.lanlevia.client.AddressLookupService;
import com.lanlevia.common.AddressDetailLink;
import com.lanlevia.common.AddressOption;
import com.lanlevia.common.AddressSearchResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class AddressLookupHandlersTest {

    private static class Service implements AddressLookupService {
        final AddressSearchResult result = new AddressSearchResult();
        /**
         * Stays null until a service method is called, which lets the second test prove no call
         * was made.
         */
        String asked;

        @Override
        public AddressSearchResult resolveAddressLink(AddressDetailLink addressLink) {
            asked = addressLink.getHref();
            return result;
        }

        @Override
        public AddressSearchResult geocode(String country, Double latitude, Double longitude) {
            asked = country + " " + latitude + " " + longitude;
            return result;
        }
    }

    private final Service service = new Service();

    @Test
    public void aSearchAndItsDetailsGoToTheAddressService() {
        AddressLookupSearchResponse search = new AddressLookupSearchRequestHandler(service)
                .handle(new AddressLookupSearchRequest("High St", 51.5, -0.1));
        // The search text arrives as geocode's first argument, named country, followed by latitude
        // and longitude as concatenated doubles.
        assertEquals("High St 51.5 -0.1", service.asked);
        assertSame(service.result, search.getAddress());

        // Gson builds an option with two links. Only the href of the one whose rel is "details",
        // /api/addresslookup/details/7, should reach the service, not /other.
        AddressOption option = new Gson().fromJson(
                "{\"addressLine1\":\"1 High St\",\"links\":[{\"rel\":\"details\",\"href\":\"/api/addresslookup/details/7\"},{\"href\":\"/other\"}]}",
                AddressOption.class);
        AddressDetailsLookupResponse details = new AddressDetailsLookupRequestHandler(service)
                .handle(new AddressDetailsLookupRequest(option));
        assertEquals("/api/addresslookup/details/7", service.asked);
        assertSame(service.result, details.getAddress());
    }

    @Test
    public void anOptionWithoutLinksHasNoDetails() {
        AddressOption option = new AddressOption();
        AddressDetailsLookupRequestHandler handler = new AddressDetailsLookupRequestHandler(service);
        assertNull(handler.handle(new AddressDetailsLookupRequest(option)).getAddress());
        option.setLinks(new ArrayList<AddressDetailLink>());
        assertNull(handler.handle(new AddressDetailsLookupRequest(option)).getAddress());
        // Null links, an empty list and a null option all give a null address.
        assertNull(handler.handle(new AddressDetailsLookupRequest(null)).getAddress());
        assertNull(service.asked);
        // The handler leaves the option's empty link list as it was.
        assertEquals(Collections.emptyList(), option.getLinks());
    }
}
