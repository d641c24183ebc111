/*
 * Converts a Transaction to and from JSON through the shared Gson factory, and passes
 * NamingPolicy.None in both directions.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.core.GsonFactory;

public class SyncSerializer implements ISyncSerializer {
    public SyncSerializer() {
    }

    @Override
    public Transaction deserialize(String content) {
        return GsonFactory.fromJson(Transaction.class, content, GsonFactory.NamingPolicy.None);
    }

    @Override
    public String serialize(Transaction obj) {
        return GsonFactory.toJson(obj, GsonFactory.NamingPolicy.None);
    }
}
