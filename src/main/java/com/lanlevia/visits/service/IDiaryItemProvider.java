/*
 * Supplies diary items for a date range to one registered callback, with a cache option and a
 * cleanup step.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.Date;
import java.util.List;

public interface IDiaryItemProvider
{
  void setCallback(MessageHandler<List<IDiaryItem>> callback);
  void getItems(Date startDate, Date endDate, CacheLoadOption cacheLoadOption);
  void cleanup();
}
