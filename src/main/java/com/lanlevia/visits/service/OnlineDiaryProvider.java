/*
 * Supplies diary items by dispatching asynchronous diary event requests and handing each result to
 * one registered callback. Construction subscribes to DiaryEventsUpdated on the UI thread, and
 * each such event re-fetches its date range from the local cache. Cleanup unsubscribes and clears
 * the callback. A fetch does nothing without ResourceManager diary permission.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.entities.diary.IDiaryItem;
import com.lanlevia.visits.events.DiaryEventsUpdated;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnlineDiaryProvider extends DiaryItemProviderBase implements IDiaryItemProvider
{
  private EventAggregator eventAggregator;

  /**
   * Field initializers run before the constructor body, so this handler already exists when the
   * constructor subscribes it.
   */
  private MessageHandler<DiaryEventsUpdated> handleDiaryEventsUpdated = new MessageHandler<DiaryEventsUpdated>() {
    @Override
    public void perform(DiaryEventsUpdated message)
    {
      // Updates always reload from the local cache, whatever option the earlier fetch used.
      OnlineDiaryProvider.this.getItems(message.getStartDate(), message.getEndDate(), CacheLoadOption.LocalCache);
    }
  };

  public OnlineDiaryProvider(RequestDispatcher requestDispatcher,EventAggregator eventAggregator)
  {
    super(requestDispatcher);
    // The base constructor has already run by the time this check fails.
    if (eventAggregator == null)
    {
      throw new IllegalArgumentException("IEventAggregator must not be null");
    }

    this.eventAggregator = eventAggregator;
    eventAggregator.subscribeWithThread(DiaryEventsUpdated.class, handleDiaryEventsUpdated, ThreadMode.UIThread);
  }

  @Override
  public void cleanup()
  {
    eventAggregator.unsubscribe(DiaryEventsUpdated.class, handleDiaryEventsUpdated);
    // With the callback cleared, responses still in flight are dropped by the null check in the
    // dispatch callback.
    callback = null;
  }

  @Override
  public void getItems(Date startDate, Date endDate, CacheLoadOption cacheOption)
  {
    // Without this permission, no request is sent and the callback is never called.
    if (!DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ResourceManager))
      return;

    GetDiaryEventsRequest request = new GetDiaryEventsRequest(startDate, endDate, cacheOption);

    requestDispatcher.dispatch(request, new ResponseCallback<GetDiaryEventsRequest, GetDiaryEventsResponse>() {
      @Override
      public void handleProcessAsyncCompleted(GetDiaryEventsResponse response, GetDiaryEventsRequest originalRequest, Exception error)
      {
        // Only a non-null response reaches a registered callback; the error argument is not
        // examined here.
        if (response != null && callback != null)
        {
          // The response items are copied into a fresh list typed as IDiaryItem before delivery.
          List<IDiaryItem> attendances = new ArrayList<>();
          attendances.addAll(response.getItems());

          callback.perform(attendances);

        }
      }
    });
  }

  @Override
  public void setCallback(MessageHandler<List<IDiaryItem>> callback)
  {
    this.callback = callback;
  }
}
