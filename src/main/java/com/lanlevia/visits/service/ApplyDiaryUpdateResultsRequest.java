/*
 * Carries the per-item diary update results for ApplyDiaryUpdateResultsRequestHandler, which
 * throws IllegalArgumentException when the list is null.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

import java.util.List;

public class ApplyDiaryUpdateResultsRequest extends Request {
    private List<DiaryItemUpdateResult> updateResponses;

    public ApplyDiaryUpdateResultsRequest(List<DiaryItemUpdateResult> updates) {
        updateResponses = updates;
    }

    public List<DiaryItemUpdateResult> getUpdateResponses() {
        return updateResponses;
    }
}
