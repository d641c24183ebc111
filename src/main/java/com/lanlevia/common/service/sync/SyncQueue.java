/*
 * Keeps a list of subscription handles for record or table changes and tells their listeners after
 * a refresh. notifyChange marks matching handles as pending. notifyRefresh collects the pending
 * live handles, clears their flags, and posts one runnable through the dispatcher that notifies
 * each listener. reset clears every flag. The list is guarded by synchronizing on itself, and
 * listeners run outside that lock, on whichever thread the dispatcher runs posted work.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.shared.core.common.sync.RecordSubscription;
import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncHandle;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.shared.core.common.sync.TableSubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import dispatch.ConfigProvider;

public class SyncQueue implements SyncTableRegistry, ChangeNotifier {
   /**
    * Holds SyncHandle objects and is also the lock for each guarded read and write of itself.
    */
   private final List pending = new ArrayList();
   private ConfigProvider dispatcherFacade;

   public SyncQueue(ConfigProvider dispatcherFacade) {
      if (dispatcherFacade == null) {
         throw new IllegalArgumentException("dispatcherFacade");
      } else {
         this.dispatcherFacade = dispatcherFacade;
      }
   }

   // Drops handles that are no longer alive and returns those with a pending change, clearing their flag.
   private List drainCompleted() {
      ArrayList completed = new ArrayList();
      synchronized (this.pending) {
         // Dead handles are collected first and removed after the loop, because removing from the
         // list during iteration would throw ConcurrentModificationException.
         ArrayList stale = new ArrayList();
         Iterator iterator = this.pending.iterator();

         while(iterator.hasNext()) {
            SyncHandle handle = (SyncHandle)iterator.next();
            if (!handle.isAlive()) {
               stale.add(handle);
            } else if (handle.hasPendingChange()) {
               // The flag is cleared under the lock, so a change noted after this drain marks the
               // handle again for the next refresh.
               handle.setPendingChange(false);
               completed.add(handle);
            }
         }

         while(!stale.isEmpty()) {
            this.pending.remove((SyncHandle)stale.remove(0));
         }

         return completed;
      }
   }

   /**
    * Removes at most the first handle equal to target; callers hold the pending lock. Matching
    * relies on SyncHandle equality, since target is a freshly built subscription rather than the
    * stored instance.
    */
   private void removeItem(List list, SyncHandle target) {
      Iterator iterator = list.iterator();

      Object match;
      while(true) {
         if (!iterator.hasNext()) {
            match = null;
            break;
         }

         SyncHandle handle = (SyncHandle)iterator.next();
         if (handle.equals(target)) {
            match = handle;
            break;
         }
      }

      if (match != null) {
         list.remove(match);
      }

   }

   /**
    * Ignores a handle equal to one already held, so subscribing twice with the same arguments
    * keeps one entry and one stop call removes it.
    */
   private void addItem(SyncHandle handle) {
      synchronized (this.pending) {
         Iterator iterator = this.pending.iterator();

         while(iterator.hasNext()) {
            if (((SyncHandle)iterator.next()).equals(handle)) {
               return;
            }
         }

         this.pending.add(handle);
      }
   }

   @Override
   public void stopListeningToTypeSet(String[] tableNames, SyncListener listener) {
      TableSubscription subscription = new TableSubscription(tableNames, listener);
      synchronized (this.pending) {
         this.removeItem(this.pending, subscription);
      }
   }

   @Override
   public void startListening(String tableName, UUID id, SyncListener listener) {
      // id.toString() throws NullPointerException if id is null.
      this.addItem(new RecordSubscription(tableName, id.toString(), listener));
   }

   @Override
   public void stopListening(String tableName, UUID id, SyncListener listener) {
      // A null listener makes the stop a no-op.
      if (listener != null) {
         synchronized (this.pending) {
            RecordSubscription subscription = new RecordSubscription(tableName, id.toString(), listener);
            this.removeItem(this.pending, subscription);
         }
      }

   }

   @Override
   public void startListeningToTypeSet(String[] tableNames, SyncListener listener) {
      this.addItem(new TableSubscription(tableNames, listener));
   }

   @Override
   public void notifyRefresh() {
      // Draining before posting fixes the set of handles notified at this call, even if the
      // runnable runs later.
      final List completed = this.drainCompleted();
      Runnable notification = new Runnable() {
         @Override
         public void run() {
            Iterator iterator = completed.iterator();

            while(iterator.hasNext()) {
               SyncHandle handle = (SyncHandle)iterator.next();
               handle.notifyListener();
            }

         }
      };
      this.dispatcherFacade.post(notification);
   }

   @Override
   public void startListeningToType(String tableName, SyncListener listener) {
      // A null record id makes this a table-wide subscription.
      this.addItem(new RecordSubscription(tableName, (String)null, listener));
   }

   @Override
   public void startListeningForChanges(String tableName, UUID id, SyncListener listener, SyncFilter filter) {
      this.addItem(new RecordSubscription(tableName, id.toString(), listener, filter));
   }

   @Override
   public void notifyChange(String tableName, String recordId, String changeType) {
      // Skips taking the lock when nothing is subscribed.
      if (this.pending.size() != 0) {
         synchronized (this.pending) {
            Iterator iterator = this.pending.iterator();

            while(iterator.hasNext()) {
               SyncHandle handle = (SyncHandle)iterator.next();
               // Handles already pending are left alone, so several changes before one refresh
               // produce a single notification.
               if (!handle.hasPendingChange() && handle.matches(tableName, recordId, changeType)) {
                  handle.setPendingChange(true);
               }
            }
         }

      }
   }

   @Override
   public void startListeningToTypes(String[] tableNames, SyncListener listener, SyncFilter filter) {
      this.addItem(new TableSubscription(tableNames, listener, filter));
   }

   @Override
   public void stopListeningToType(String tableName, SyncListener listener) {
      if (listener != null) {
         synchronized (this.pending) {
            RecordSubscription subscription = new RecordSubscription(tableName, (String)null, listener);
            this.removeItem(this.pending, subscription);
         }
      }

   }

   @Override
   public void startListeningToTypeChanges(String tableName, SyncListener listener, SyncFilter filter) {
      this.addItem(new RecordSubscription(tableName, (String)null, listener, filter));
   }

   @Override
   public void stopListeningToTypes(String[] tableNames, SyncListener listener, SyncFilter filter) {
      TableSubscription subscription = new TableSubscription(tableNames, listener, filter);
      synchronized (this.pending) {
         this.removeItem(this.pending, subscription);
      }
   }

   @Override
   public void stopListeningToTypeChanges(String tableName, SyncListener listener, SyncFilter filter) {
      if (listener != null) {
         synchronized (this.pending) {
            RecordSubscription subscription = new RecordSubscription(tableName, (String)null, listener, filter);
            this.removeItem(this.pending, subscription);
         }
      }

   }

   @Override
   public void stopListeningForChanges(String tableName, UUID id, SyncListener listener, SyncFilter filter) {
      if (listener != null) {
         synchronized (this.pending) {
            RecordSubscription subscription = new RecordSubscription(tableName, id.toString(), listener);
            this.removeItem(this.pending, subscription);
         }
      }

   }

   @Override
   public void reset() {
      // Clears flags without removing handles, so changes marked before a reset are never
      // notified.
      synchronized (this.pending) {
         Iterator iterator = this.pending.iterator();

         while(iterator.hasNext()) {
            ((SyncHandle)iterator.next()).setPendingChange(false);
         }
      }

   }
}
