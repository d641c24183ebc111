/*
 * Carries no data; returning it signals that the cache refresh finished.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class UpdateLiveDiaryEventsCacheResponse extends Response {
    public UpdateLiveDiaryEventsCacheResponse() {
    }
}
