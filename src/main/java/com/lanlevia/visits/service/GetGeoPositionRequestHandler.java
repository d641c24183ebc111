/*
 * Geocodes the addresses of a batch of visits, stores the coordinates on each visit and saves
 * every visit through a cache request. It returns only the visits that got a position. All visit
 * guids are added to the request list before any lookup, and each is removed once its visit is
 * handled. Within one call, visits whose full addresses hash alike share a single geocoder lookup.
 */
package com.lanlevia.visits.service;

import android.location.Address;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.folio.service.CacheUtils;
import com.lanlevia.visits.entities.Visit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetGeoPositionRequestHandler extends BaseRequestHandler<GetGeoPositionRequest, GetGeoPositionResponse> {

    private IGeoCoder geoCoder;

    private IGeoPositionRequestList geoPositionRequestList;

    public GetGeoPositionRequestHandler(IGeoCoder geoCoder, IGeoPositionRequestList geoPositionRequestList) {
        if (geoCoder == null)
            throw new IllegalArgumentException("geoCoder");
        if (geoPositionRequestList == null)
            throw new IllegalArgumentException("geoPositionRequestList");

        this.geoCoder = geoCoder;
        this.geoPositionRequestList = geoPositionRequestList;
    }

    @Override
    public GetGeoPositionResponse handle(GetGeoPositionRequest request) {

        // A null list, not an empty one, is returned here.
        if (request.getVisits() == null || request.getVisits().isEmpty())
            return new GetGeoPositionResponse(null);

        // Keyed by address hash and local to this call. Only successful lookups are stored, so an
        // address that found nothing is looked up again for each visit that shares it.
        Map<String, Address> cachedAddresses = new LinkedHashMap<>();
        List<Visit> visits = new ArrayList<>();

        for(Visit visit : request.getVisits()){
            geoPositionRequestList.add(visit.getGuid());
        }

        for(Visit visit : request.getVisits()) {

            // The hash comes from the full address, while the geocoder is given the address lines.
            // Old cached coordinates are cleared first, so a lookup that finds nothing saves null
            // coordinates.
            visit.setAddressHash(CacheUtils.hash(visit.getFullAddress()));
            visit.setCachedLatitude(null);
            visit.setCachedLongitude(null);

            Address address = cachedAddresses.get(visit.getAddressHash());

            if(address == null) {
                try {

                    if(!StringUtils.isEmpty(visit.getAddressLines())) {
                        List<Address> addressList = geoCoder.getFromLocationName(visit.getAddressLines(), 1);

                        if(addressList != null && addressList.size() != 0) {
                            address = addressList.get(0);
                            cachedAddresses.put(visit.getAddressHash(), address);
                        }
                    }
                } catch (IOException ex) {
                    // On an I/O error the visit's hash is cleared and its guid removed, and the
                    // visit is skipped without being saved.
                    visit.setAddressHash(null);
                    geoPositionRequestList.remove(visit.getGuid());
                    continue;
                }
            }

            if(address != null) {
                visit.setCachedLongitude(address.getLongitude());
                visit.setCachedLatitude(address.getLatitude());
                visits.add(visit);
            }

            // This is reached also when no address was found, so such a visit is saved with null
            // coordinates.
            geoPositionRequestList.remove(visit.getGuid());
            execute(new SaveVisitGeoLocationCacheRequest (visit));
        }

        return new GetGeoPositionResponse(visits);
    }
}
