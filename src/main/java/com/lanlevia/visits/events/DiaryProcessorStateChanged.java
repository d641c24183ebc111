/*
 * Carries the diary queue processor's new state, a value of the DiaryProcessorState type nested in
 * IDiaryQueueProcessor. The state is fixed at construction.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.service.IDiaryQueueProcessor;

public class DiaryProcessorStateChanged {
    private IDiaryQueueProcessor.DiaryProcessorState diaryProcessorState;

    public DiaryProcessorStateChanged(IDiaryQueueProcessor.DiaryProcessorState diaryProcessorState) {
        this.diaryProcessorState = diaryProcessorState;
    }

    public IDiaryQueueProcessor.DiaryProcessorState getDiaryProcessorState() {
        return diaryProcessorState;
    }
}
