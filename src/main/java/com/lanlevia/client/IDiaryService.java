/*
 * Diary service contract: submits queued diary operations and returns their update results, and
 * fetches reason codes and the diary events between two dates.
 */
package com.lanlevia.client;

import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.service.DiaryItemUpdateResult;

import java.util.Date;
import java.util.List;

public interface IDiaryService {
    List<DiaryItemUpdateResult> submitDiaryQueue(List<DiaryQueueOperation> queue);
    List<ReasonCode> getReasonCodes();
    List<DiaryEvent> getDiaryEvents(Date from, Date until);
}
