/*
 * Saves a blob from a stream for a table, key and field, and deletes by blob guid.
 */
package com.lanlevia.syncrouter.storage;

import java.io.InputStream;

public interface ISyncBlobStorage {
    void deleteBlob(String tableName, Object blobguid);
    void saveBlob(String tableName, Object pk, String field, InputStream stream);
}
