package com.lanlevia.syncrouter;

/**
 * Sync client tied to a user ID; sync takes a Runnable callback and optionally a direction.
 */
public interface ISyncClient {
    int getUserId();

    void saveChanges(Transaction tran);

    void setUserId(int userId);

    boolean sync(Runnable callback);

    boolean sync(Runnable callback, SyncDirection direction);
}
