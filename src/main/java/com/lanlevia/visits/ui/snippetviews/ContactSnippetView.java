/*
 * Backs a visit contact layout: setData stores the Visit, the getters tell the bound layout which
 * address, phone, email, link and map parts to show, and onDataBindingSet starts the embedded map.
 * The MapView's tag carries map state across reuse: null before setup, a plain Object while the
 * map loads, and the GoogleMap once it is ready. onRecycle blanks the map, and showVisitLocation
 * redraws it for the current visit. setData must run before any getter.
 */
package com.lanlevia.visits.ui.snippetviews;

import android.os.Bundle;
import android.os.Handler;

import di.ServiceLocator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.lanlevia.common.ui.MapUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.databinding.ContactSnippetBinding;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.service.GeoPositionRequestList;
import com.lanlevia.visits.service.IGeoPositionRequestList;

public class ContactSnippetView extends SnippetView<ContactSnippetBinding> {

    private Visit visit;
    /**
     * Resolved once per instance from ServiceLocator and cast to the concrete
     * GeoPositionRequestList; it is only used to ask whether this visit's address lookup is
     * running.
     */
    private GeoPositionRequestList geoPositionRequestList = (GeoPositionRequestList) ServiceLocator
            .getDefault().getInstance(IGeoPositionRequestList.class);

    /**
     * A location counts only when the visit flags its geo position as correct and both coordinates
     * are non-null, which showVisitLocation needs before it builds a LatLng.
     */
    private boolean hasValidLocation() {
        return visit.hasCorrectGeoPosition() && visit.getLatitude() != null
                && visit.getLongitude() != null;
    }

    private void setMapView(final MapView mapView) {

        // A non-null tag means setup already began on this MapView. A ready GoogleMap is simply
        // redrawn for the current visit, while the placeholder means the pending callback will
        // draw it.
        if (mapView.getTag() != null) {

            if (mapView.getTag() instanceof GoogleMap) {
                showVisitLocation(mapView, ((GoogleMap) mapView.getTag()));
            }

            return;

        }

        // The placeholder tag is set before getMapAsync, so a second call during loading returns
        // early instead of requesting the map again.
        mapView.setTag(new Object());
        mapView.onCreate(new Bundle());

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Swapping the placeholder for the map lets later setMapView calls and onRecycle
                // reach it through the tag.
                mapView.setTag(googleMap);

                // Show the map
                MapUtils.setupMap(googleMap, new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        viewDataBinding.getListenersContext().onVisitMapClicked();
                    }
                }, null);

                // Add the marker if needed
                showVisitLocation(mapView, googleMap);

            }
        });

    }

    private void setupMap(GoogleMap googleMap) {

        UiSettings googleMapUiSettings = googleMap.getUiSettings();

        googleMapUiSettings.setScrollGesturesEnabled(false);
        googleMapUiSettings.setMyLocationButtonEnabled(false);
        googleMapUiSettings.setZoomControlsEnabled(false);
        googleMapUiSettings.setZoomGesturesEnabled(false);
        googleMapUiSettings.setScrollGesturesEnabled(false);
        googleMapUiSettings.setTiltGesturesEnabled(false);
        googleMapUiSettings.setMapToolbarEnabled(false);
        googleMapUiSettings.setCompassEnabled(false);
        googleMapUiSettings.setRotateGesturesEnabled(false);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                viewDataBinding.getListenersContext().onVisitMapClicked();
            }
        });

    }

    private void showVisitLocation(final MapView mapView, final GoogleMap googleMap) {
        // Posted to a Handler on the calling thread's looper, so it runs on a later pass and reads
        // whichever visit is set at that moment; without a valid location the map is left
        // untouched.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!hasValidLocation()) {
                    return;
                }
                // Restores the normal type that onRecycle switches to none.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                final LatLng visitPos = new LatLng(visit.getLatitude(), visit.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(visitPos));
                MapUtils.createNewMarker(visit, mapView, googleMap);
            }
        });
    }

    public boolean getContactActionContainerVisible() {
        return (visit.hasPhoneNumber() || getContactEmailVisible() || getContactUrlVisible());
    }

    public boolean getContactAddressContainerVisible() {
        return (getContactAddressNameVisible() || getContactAddressVisible());
    }

    public boolean getContactAddressNameVisible() {
        return !StringUtils.isEmpty(visit.getContactAddressName());
    }

    public boolean getContactAddressVisible() {
        return !StringUtils.isEmpty(visit.getFullDisplayAddress());
    }

    public boolean getContactCallSeparatorVisible() {
        // The call separator appears only between a phone number and a following email or link;
        // for example, phone with email gives true, and phone alone gives false.
        return visit.hasPhoneNumber() && (getContactEmailVisible() || getContactUrlVisible());
    }

    public boolean getContactEmailVisible() {
        return !StringUtils.isEmpty(visit.getContactEmail());
    }

    public boolean getContactLinkSeparatorVisible() {
        return getContactEmailVisible() && getContactUrlVisible();
    }

    public boolean getContactUrlVisible() {
        return !StringUtils.isEmpty(visit.getContactUrl());
    }

    public boolean getMapVisible() {
        // The map also shows while an address lookup is running, even if the visit has no valid
        // location yet.
        return hasValidLocation() || isAddressLookupActive();
    }

    public Visit getVisit() {
        return visit;
    }

    public boolean isAddressLookupActive() {
        // Looks up by the visit's guid, so it fails with a NullPointerException before setData has
        // run.
        return geoPositionRequestList.isInProgress(this.visit.getGuid());
    }

    @Override
    public void onDataBindingSet() {
        super.onDataBindingSet();
        // Needs viewDataBinding already assigned through setDataBinding, since the map is read
        // from it.
        setMapView(viewDataBinding.map);
    }

    @Override
    public void setData(Object object) {
        if (!(object instanceof Visit)) {
            throw new IllegalArgumentException("Contact Snippet object not a Visit!");
        }
        visit = (Visit) object;
    }

    @Override
    public void onRecycle(ContactSnippetBinding binding) {

        // Only a ready GoogleMap in the tag is cleared; a placeholder or a missing tag means
        // nothing has been drawn yet.
        GoogleMap googleMap = (binding.map.getTag() instanceof GoogleMap ? ((GoogleMap)binding.map.getTag()) : null);

        if (googleMap == null) {
            return;
        }

        // Removing markers and setting MAP_TYPE_NONE leaves the map blank until showVisitLocation
        // sets the normal type for the next visit.
        googleMap.clear();
        googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

    }
}
