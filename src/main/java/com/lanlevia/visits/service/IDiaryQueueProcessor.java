/*
 * Queues diary updates, processes the queue, and reports its state as Idle, Processing, Pending or
 * Errors. Saving reports a Boolean through a callback, and events can be registered, unregistered
 * and shut down.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.visits.entities.DiaryQueueOperation;

public interface IDiaryQueueProcessor
{
  enum DiaryProcessorState
  {
    Idle, Processing, Pending, Errors
  }

  void checkForExistingErrors();

  void saveUpdate(DiaryQueueOperation diaryQueueOperation, MessageHandler<Boolean> callback);

  DiaryProcessorState getState();

  void processQueue(boolean updatesApplied);

  void registerEvents();

  void unregisterEvents();

  void shutdown();
}
