/*
 * Handles a batch of diary queue results. For each detail it adds the item's guid to a delete list
 * and, unless the result is OK, passes the result to the base class's visit or diary event update.
 * It then deletes every listed row from the diary operation queue in one statement and publishes a
 * cleared event when at least one update returned true.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.events.DiaryUpdateOperationsCleared;

import java.util.List;

public class ClearDiaryQueueOperationsRequestHandler extends BaseDiaryUpdateResultsRequestHandler<ClearDiaryQueueOperationsRequest, ClearDiaryQueueOperationsResponse> {
	private final EventAggregator eventAggregator;
	
	/**
	 * Format for one quoted guid in the IN list, which whereSql wraps; e.g. guids a and b give
	 * "... DOQ_ITEM_GUID in ( 'a', 'b' )".
	 */
	private String inSql = "'%s'";
	
    private String whereSql = "DELETE FROM TM_DIARY_OPERATION_QUEUE WHERE DOQ_ITEM_GUID in ( %s )";
    
	public ClearDiaryQueueOperationsRequestHandler(IDatabase db, EventAggregator aggregator) {
		super(db);
		if(db == null) {
		    throw new IllegalArgumentException("db");
		}
		if(aggregator == null) {
		    throw new IllegalArgumentException("aggregator");
		}
		
		this.eventAggregator = aggregator;
	}

	@Override
	protected ClearDiaryQueueOperationsResponse handleRequest(ClearDiaryQueueOperationsRequest request) {
	    // A null or empty list is rejected before any row is touched, which also keeps the IN list
	    // from being empty.
	    if(request.getDiaryUpdateItemDetail() == null)throw new IllegalArgumentException("No details supplied");
	    if(request.getDiaryUpdateItemDetail().size() == 0) {
            throw new IllegalArgumentException("You must provide at least one DiaryUpdateItemDetail");
        }
	    		    
	    //loop round updating anything that succeeded/failed
	    List<DiaryUpdateItemDetail> details = request.getDiaryUpdateItemDetail();
    
	    StringBuilder sb = new StringBuilder();
	    boolean success = false;
	    //Compile the SQL WHERE Clause
	    for(DiaryUpdateItemDetail detail : details) {
  		    if(sb.length() > 0) {
  		        sb.append(", ");
  		    }
		    // Every guid goes into the delete list, including those with an OK result, which skip
		    // the update below.
		    sb.append(String.format(this.inSql, detail.getGuid().toString()));
		   
		    if(detail.getResultType() == DiaryUpdateOperationResult.OK){
		        continue;
		    }
		    
		    switch(detail.getDiaryItemType()) {
		    case Visit:
		        // The update call sits to the left of ||, so it runs for every detail even after
		        // success is already true.
		        success = this.updateVisit(detail.getGuid(), detail.getResultType()) || success;
		        break;
		    case WorkItem:
		    	// WorkItem and BusyTime details go through the same diary event update with the
		    	// same arguments.
		    	success = this.updateDiaryEvent(detail.getGuid(), detail.getResultType(), detail.getOperation(), true) || success;
		    	break;
		    case BusyTime:
		    	success = this.updateDiaryEvent(detail.getGuid(), detail.getResultType(), detail.getOperation(), true) || success;
		    	break;
		    }
	    }
	    
	    //Clear down the diary items from the tm_diary_operation_queue table
	    this.db.execute(String.format(this.whereSql, sb.toString()));
	    
	    //if any diary item was updated, raise the DiaryUpdateOperationsCleared event
	    if(success) {
	        this.eventAggregator.publish(DiaryUpdateOperationsCleared.class, new DiaryUpdateOperationsCleared());
	    }
	    
	    return new ClearDiaryQueueOperationsResponse();
	}

}
