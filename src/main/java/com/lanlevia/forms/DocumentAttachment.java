/*
 * Describes one stored document: a GUID, blob path, file path and MIME type fixed at construction,
 * plus a loaded flag that starts false and is the only field that can change. Implementing
 * Serializable lets it be written into a Bundle or stream as a whole.
 */
package com.lanlevia.forms;

import java.io.Serializable;
import java.util.UUID;

public class DocumentAttachment implements Serializable {
    private final UUID guid;
    private final String blobPath;
    private final String filePath;
    private final String mimeType;
    private boolean isLoaded = false;

    public DocumentAttachment(UUID guid, String blobPath, String filePath, String mimeType)
    {
        this.guid = guid;
        this.blobPath = blobPath;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public String getBlobPath() {
        return blobPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
