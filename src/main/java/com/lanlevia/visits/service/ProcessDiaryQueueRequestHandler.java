/*
 * Sends the locally queued diary operations to the diary service and publishes an event describing
 * the outcome. The queue is read through a nested request; if it is not empty, it is submitted,
 * and the returned per-item results are applied locally and then checked for server errors or
 * forbidden results. The updatesApplied field carries whether applying changed diary items from
 * sendUpdatesToService back to handle, so handle resets it first. A failure publishes
 * DiaryProcessingFailed, a successful batch DiaryBatchProcessed, and an empty or missing queue
 * DiaryProcessingFinished.
 */
package com.lanlevia.visits.service;

import com.lanlevia.client.IDiaryService;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.events.DiaryBatchProcessed;
import com.lanlevia.visits.events.DiaryProcessingFailed;
import com.lanlevia.visits.events.DiaryProcessingFinished;

import java.util.List;

public class ProcessDiaryQueueRequestHandler extends BaseRequestHandler<ProcessDiaryQueueRequest, ProcessDiaryQueueResponse>
{
  private final EventAggregator eventAggregator;
  private final IDiaryService updateService;
  /**
   * Instance state shared by the two methods during one run; concurrent runs on the same handler
   * would share it.
   */
  private boolean updatesApplied = false;

  public ProcessDiaryQueueRequestHandler(IDiaryService updateService, EventAggregator eventAggregator)
  {
    this.updateService = updateService;
    this.eventAggregator = eventAggregator;
  }

  /**
   * Returns true only when results are non-null and none is ServerError or Forbidden. Null results
   * return false without publishing any event.
   */
  private boolean sendUpdatesToService(List<DiaryQueueOperation> updates, ProcessDiaryQueueRequest request)
  {
    boolean succeeded = false;

    try
    {
      List<DiaryItemUpdateResult> results = updateService.submitDiaryQueue(updates);
      if (results == null)
      {
        return false;
      }

      // Results are applied before they are checked, so items that succeeded are applied even when
      // another result in the batch fails.
      ApplyDiaryUpdateResultsResponse response = execute(new ApplyDiaryUpdateResultsRequest(results));
      updatesApplied = response.isDiaryItemUpdates();
      for(DiaryItemUpdateResult result : results)
      {
        // The first ServerError or Forbidden ends the loop; for example, three results with the
        // second Forbidden are all applied, one failure event is published, and false is returned.
        if (result.getResult().equals(DiaryUpdateOperationResult.ServerError) || result.getResult().equals(DiaryUpdateOperationResult.Forbidden))
        {
          eventAggregator.publish(DiaryProcessingFailed.class, new DiaryProcessingFailed(request.getUpdatesApplied()));
          return succeeded;
        }
      }
      succeeded = true;
    }
    catch (Exception ex)
    {
      // Any exception, including one from the service call or from applying results, publishes the
      // failure with the exception attached and returns false.
      eventAggregator.publish(DiaryProcessingFailed.class, new DiaryProcessingFailed(request.getUpdatesApplied(), ex));
    }

    return succeeded;
  }

  @Override
  public ProcessDiaryQueueResponse handle(ProcessDiaryQueueRequest request)
  {

    List<DiaryQueueOperation> updates = null;
    GetDiaryQueueOperationsResponse response = execute(new GetDiaryQueueOperationsRequest());
    if (response != null)
    {
      updates = response.getQueuedOperations();
    }

    // Reset before sending so a value from the previous run cannot affect the refresh flag.
    updatesApplied = false;
    boolean updateSucceeded = false;

    // When sending fails, no batch event is published here; the failure event, if any, came from
    // sendUpdatesToService.
    if (updates != null && updates.size() > 0)
    {
      updateSucceeded = sendUpdatesToService(updates, request);
      if (updateSucceeded)
      {
        // Example: the request says false and applying changed items, so refresh is true; both
        // false gives false.
        boolean shouldItemsBeRefreshed = request.getUpdatesApplied() || updatesApplied;
        eventAggregator.publish(DiaryBatchProcessed.class, new DiaryBatchProcessed(shouldItemsBeRefreshed));
      }
    }
    else
    {
      // With nothing sent, only the request's own flag decides whether listeners refresh.
      boolean shouldItemsBeRefreshed = request.getUpdatesApplied();
      eventAggregator.publish(DiaryProcessingFinished.class, new DiaryProcessingFinished(shouldItemsBeRefreshed));
    }

    return new ProcessDiaryQueueResponse();
  }
}
