/*
 * Maps each loaded item GUID to its visit or diary event. An operation whose record was not found
 * has no entry.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.Map;
import java.util.UUID;

public class GetDetailsForDiaryItemsResponse extends Response {
	
	private Map<UUID, IDiaryItem> diaryItems;
	
	public GetDetailsForDiaryItemsResponse(Map<UUID, IDiaryItem> diaryItems) {
		
		this.diaryItems = diaryItems;
	}
	
	public Map<UUID, IDiaryItem> getDiaryItems() {
		
		return diaryItems;
	}

}
