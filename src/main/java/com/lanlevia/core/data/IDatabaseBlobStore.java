/*
 * Blob operations addressed by table name and primary-key value.
 */
package com.lanlevia.core.data;

import java.io.InputStream;

public interface IDatabaseBlobStore {
    void deleteBlob(String tableName, Object pk);

    void saveBlob(String tableName, Object pk, String blobColumnName, InputStream stream);
}
