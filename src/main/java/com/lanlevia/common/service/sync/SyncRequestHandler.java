/*
 * Runs one sync through the sync client and reports the outcome as events and a success flag. The
 * client calls back into a runnable. The first call resets pending change flags, publishes a
 * running event and checks authentication; later calls publish a started event. On success the
 * handler publishes a SyncResult with start and end times and refreshes change listeners. On any
 * exception it publishes a SyncError and still refreshes.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.NotAuthenticatedException;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.client.OfflineAuthenticationProvider;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.syncrouter.ISyncClient;
import com.lanlevia.syncrouter.SyncDirection;

import java.util.Date;

import network.Reachability;
import network.NetworkException;

public class SyncRequestHandler extends BaseRequestHandler<SyncRequest, SyncResponse> {
   private final ISyncClient syncClient;
   private final EventAggregator aggregator;
   private final ChangeNotifier notifier;
   private final AuthenticationSession authService;

   public SyncRequestHandler(ISyncClient syncClient, EventAggregator aggregator, ChangeNotifier notifier, AuthenticationSession authService, IUserService userService) {
      if (syncClient == null) {
         throw new IllegalArgumentException("syncClient");
      } else if (aggregator == null) {
         throw new IllegalArgumentException("aggregator");
      } else if (notifier == null) {
         throw new IllegalArgumentException("notifier");
      } else if (authService == null) {
         throw new IllegalArgumentException("authService");
      } else if (userService == null) {
         throw new IllegalArgumentException("userService");
      } else {
         this.syncClient = syncClient;
         this.aggregator = aggregator;
         this.notifier = notifier;
         this.authService = authService;
      }
   }

   /**
    * Throws at the first failing check. A response from the offline provider (a cached sign-in), or an
    * Unavailable result, is NotReachable. Any other non-OK result means not authenticated.
    */
   private void verifyAuthentication() {
      AuthenticationResponse response = this.authService.getAuthentication();
      AuthenticationResult result = response.getAuthenticationResult();
      if (response.getProvider() instanceof OfflineAuthenticationProvider) {
         throw new NetworkException(Reachability.NotReachable);
      } else if (result == AuthenticationResult.Unavailable) {
         throw new NetworkException(Reachability.NotReachable);
      } else if (result != AuthenticationResult.OK) {
         throw new NotAuthenticatedException();
      }
   }

   @Override
   public SyncResponse handle(final SyncRequest request) {
      // The direction maps by constant name, so SyncMode and SyncDirection need matching
      // names or valueOf throws into the catch below.
      final SyncMode direction = request.getScope();
      Date startTime = new Date();
      // Mutable holder shared with the callback, since a local boolean captured by the anonymous
      // class would have to be effectively final.
      final InitialisedRef started = new InitialisedRef(false);

      boolean synced;
      try {
         synced = this.syncClient.sync(new Runnable() {
            @Override
            public void run() {
               // The first callback prepares the sync and checks authentication; later ones only publish an event.
               if (!(Boolean)started.getValue()) {
                  started.setValue(true);
                  // Clearing flags first drops changes noted before this sync; changes made during
                  // it mark handles again.
                  SyncRequestHandler.this.notifier.reset();
                  SyncRequestHandler.this.aggregator.publish(SyncRunningEvent.class, new SyncRunningEvent());
                  // If the client lets this exception propagate, the catch below reports it as a
                  // SyncError.
                  SyncRequestHandler.this.verifyAuthentication();
               } else {
                  SyncRequestHandler.this.aggregator.publish(SyncStartedEvent.class, new SyncStartedEvent());
               }

            }
         }, SyncDirection.valueOf(direction.name()));
         // A false result from the client returns failure without publishing an event or
         // refreshing listeners.
         if (!synced) {
            return new SyncResponse(false);
         }

         Date endTime = new Date();
         this.aggregator.publish(SyncResult.class, new SyncResult(startTime, endTime, request.getScope()));
         this.notifier.notifyRefresh();
      } catch (Exception e) {
         Date errorTime = new Date();
         this.aggregator.publish(SyncError.class, new SyncError(e, errorTime, request.getScope()));
         // The refresh also runs on failure, so handles marked before the error still reach their
         // listeners.
         this.notifier.notifyRefresh();
         return new SyncResponse(false);
      }

      return new SyncResponse(true);
   }
}
