/*
 * Loads the visit and diary event records behind a list of diary queue operations. handleRequest
 * splits the operations by item type. buildItems then runs one IN-list query for each non-empty
 * group and merges the results into one map keyed by item GUID, so duplicate GUIDs collapse to a
 * single entry.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GetDetailsForDiaryItemsRequestHandler extends DatabaseRequestHandler<GetDetailsForDiaryItemsRequest, GetDetailsForDiaryItemsResponse> {
	private static final String diaryEventSql = "WHERE DEC_GUID IN (%s)";
	/**
	 * Visits are joined to JM_STATUS and kept only when JBH_HAS_PENDING_TASKS is 'N' or null, so a
	 * visit with pending tasks is absent from the returned map.
	 */
	private static final String visitSql = "INNER JOIN JM_STATUS ON (JBH_STA_GUID = STA_GUID) WHERE (JBH_HAS_PENDING_TASKS = 'N' OR JBH_HAS_PENDING_TASKS IS NULL) AND JBH_GUID IN (%s)";
	private static final String guidSql = "'%s'";

	public GetDetailsForDiaryItemsRequestHandler(IDatabase db) {
		super(db, true);
	}
	
	private <T extends IDiaryItem> void buildItems(Class<T> clazz, String query, List<DiaryQueueOperation> queueItems, HashMap<UUID, IDiaryItem> diaryItems) {
        StringBuilder guidList = new StringBuilder();
        
		for (DiaryQueueOperation queueItem : queueItems) {
        	if (guidList.length() > 0) {
        		guidList.append(", ");
        	}
        	
        	// Each GUID is quoted and comma-separated. For example, GUIDs a and b give 'a', 'b',
        	// which then fills the %s in the query template.
        	guidList.append(String.format("'%s'", queueItem.getItemGuid()));
        }
		
		String sql = String.format(query, guidList);
		
		List<T> dbItems = db.buildQuery(clazz, sql);
		
		for (IDiaryItem dbItem : dbItems) {
			diaryItems.put(dbItem.getGuid(), dbItem);
		}
	}

	@Override
	protected GetDetailsForDiaryItemsResponse handleRequest(GetDetailsForDiaryItemsRequest data) {
		if (data.getDiaryQueueItems() == null)
			throw new IllegalArgumentException("You must provide at least 1 diary update");
		
		List<DiaryQueueOperation> queueItems = data.getDiaryQueueItems();
		List<DiaryQueueOperation> visits = new ArrayList<DiaryQueueOperation>();
		List<DiaryQueueOperation> diaryEvents = new ArrayList<DiaryQueueOperation>();
		
		for (DiaryQueueOperation queueItem : queueItems) {
			// Item types other than Visit, WorkItem and BusyTime match no case and are dropped.
			switch(queueItem.getItemType()) {
				case Visit:
					visits.add(queueItem);
					break;
				case WorkItem:
				case BusyTime:
					diaryEvents.add(queueItem);
					break;
			}
		}
		
		HashMap<UUID, IDiaryItem> items = new HashMap<UUID, IDiaryItem>();
		
		// Empty groups are skipped, so no query is ever built with an empty IN list.
		if (!visits.isEmpty()) {
			buildItems(Visit.class, visitSql, visits, items);
		}

		if (!diaryEvents.isEmpty()) {
			buildItems(DiaryEvent.class, diaryEventSql, diaryEvents, items);
		}
		
		return new GetDetailsForDiaryItemsResponse(items);
	}
}
