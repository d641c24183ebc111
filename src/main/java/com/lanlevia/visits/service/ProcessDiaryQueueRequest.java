/*
 * Remote request that starts a diary queue run and says whether earlier processing already applied
 * diary item updates.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;

public class ProcessDiaryQueueRequest extends RemoteRequest
{
  /**
   * The handler uses this to decide whether listeners should refresh diary items.
   */
  private boolean updatesApplied;

  public ProcessDiaryQueueRequest(boolean diaryItemUpdatesFromProcessing)
  {
    setProcessingOptions(getProcessingOptions());
    this.updatesApplied = diaryItemUpdatesFromProcessing;
  }

  public boolean getUpdatesApplied()
  {
    return updatesApplied;
  }
}
