/*
 * Sync request for a direction, Both by default, queued on the "SYNC" dispatch queue with the
 * SkipIfMorePending option.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.core.service.ProcessingOption;
import com.lanlevia.core.service.Request;

public class SyncRequest extends Request {
   private final SyncMode scope;

   public SyncRequest() {
      this(SyncMode.Both);
   }

   public SyncMode getScope() {
      return this.scope;
   }

   public SyncRequest(SyncMode scope) {
      this.scope = scope;
      this.setDispatchQueueName("SYNC");
      this.setProcessingOptions(ProcessingOption.SkipIfMorePending);
   }
}
