/*
 * Carries one diary queue operation to be queued, readable through the public field or the
 * accessors.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.DiaryQueueOperation;

public class QueueDiaryUpdateRequest extends Request {

    public DiaryQueueOperation diaryQueueOperation;

    public QueueDiaryUpdateRequest(DiaryQueueOperation diaryQueueOperation)
    {
        this.diaryQueueOperation = diaryQueueOperation;
    }

    public DiaryQueueOperation getDiaryQueueOperation() {
        return diaryQueueOperation;
    }

    public void setDiaryQueueOperation(DiaryQueueOperation diaryQueueOperation) {
        this.diaryQueueOperation = diaryQueueOperation;
    }
}
