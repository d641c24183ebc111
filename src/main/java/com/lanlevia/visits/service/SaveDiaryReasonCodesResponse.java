/*
 * Carries no data; returning it signals that the replace finished.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class SaveDiaryReasonCodesResponse extends Response {
    public SaveDiaryReasonCodesResponse() {

    }
}
