/*
 * Carries no data; it only marks that the update call returned.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class SaveVisitGeoLocationCacheResponse extends Response {
    public SaveVisitGeoLocationCacheResponse() {
    }
}
