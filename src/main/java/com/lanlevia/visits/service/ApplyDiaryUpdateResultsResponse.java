/*
 * Reports whether any visit or diary event was updated locally, and whether any result other than
 * OK was recorded against its queue entry.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class ApplyDiaryUpdateResultsResponse extends Response {

    private boolean diaryItemUpdates;
    private boolean errorUpdates;

    public ApplyDiaryUpdateResultsResponse(boolean diaryUpdates, boolean hasErrorUpdates){
        diaryItemUpdates = diaryUpdates;
        errorUpdates = hasErrorUpdates;
    }

    public boolean isDiaryItemUpdates() {
        return diaryItemUpdates;
    }

    public boolean isErrorUpdates() {
        return errorUpdates;
    }
}
