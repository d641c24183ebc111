/*
 * Carries the diary queue operations whose visits and diary events should be loaded. The list may
 * be null here; the handler rejects it.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.DiaryQueueOperation;

import java.util.List;

public class GetDetailsForDiaryItemsRequest extends Request {
	
	private List<DiaryQueueOperation> diaryQueueItems;
	
	public GetDetailsForDiaryItemsRequest(List<DiaryQueueOperation> diaryQueueItems) {
		
		this.diaryQueueItems = diaryQueueItems;
	}
	
	public List<DiaryQueueOperation> getDiaryQueueItems() {
		
		return diaryQueueItems;
	}

}
