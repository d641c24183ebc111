/*
 * Response carrying only whether the sync finished successfully, with no failure detail.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.core.service.Response;

public class SyncResponse extends Response {
   private final boolean success;

   public SyncResponse(boolean success) {
      this.success = success;
   }

   public boolean isSuccess() {
      return this.success;
   }
}
