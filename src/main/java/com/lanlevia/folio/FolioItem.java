/*
 * Serializable record for one folio entry: its content location, identity, MIME type, title,
 * thumbnail, status, type, visibility and the parameters it takes. Equality and hashing depend
 * only on the content URL and title, so the guid and other fields play no part when items are
 * compared or used as hash keys.
 */
package com.lanlevia.folio;

import com.lanlevia.core.StringUtils;
import com.lanlevia.folio.data.FolioStatus;
import com.lanlevia.folio.data.FolioType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class FolioItem implements Serializable
{
    private String contentUrl;
    private UUID guid;
    private String mimeType;
    /**
     * Neither constructor creates this list, so it stays null until setParameters is called.
     */
    private ArrayList<FolioItemParameter> parameters;
    private FolioStatus status;
    private String thumbFilename;
    private String title;
    private FolioType type;
    /**
     * Starts true, and setVisible also falls back to true when given null.
     */
    private boolean visible = true;

    public FolioItem(UUID guid, String mimeType, String title) {
        this.guid = guid;
        this.mimeType = mimeType;
        this.title = title;
    }

    public FolioItem() { }

    /**
     * Two items are equal when both content URL and title match, with null matching null; guid,
     * MIME type, status and the rest are ignored, so items with different guids but the same URL
     * and title count as duplicates.
     */
    @Override
    public boolean equals(Object o){
        boolean result = false;
        if (o != null && o instanceof FolioItem) {
            FolioItem lhs = (FolioItem)o;
            if (StringUtils.equalsNullSafe(this.getContentUrl(), lhs.getContentUrl()) &&
                    StringUtils.equalsNullSafe(this.getTitle(), lhs.getTitle())) {
                result = true;
            }
        }

        return result;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getMimeType() {
        return mimeType;
    }

    public ArrayList<FolioItemParameter> getParameters() { return parameters; }

    public FolioStatus getStatus() { return status; }

    public String getThumbFilename() { return thumbFilename; }

    public String getTitle() { return title; }

    public FolioType getType() { return type; }

    /**
     * Hashes only the content URL, which equals also compares. When the URL is null or empty it
     * returns a constant, so equal items always share a hash.
     */
    @Override
    public int hashCode(){
        if (!StringUtils.isEmpty(getContentUrl())) {
            return getContentUrl().hashCode();
        }
        else {
            return 0;
        }
    }

    public boolean isVisible() { return visible; }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setParameters(ArrayList<FolioItemParameter> parameters) { this.parameters = parameters; }

    public void setStatus(FolioStatus status) { this.status = status; }

    public void setThumbFilename(String thumbFilename) { this.thumbFilename = thumbFilename; }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(FolioType type) { this.type = type; }

    /**
     * Takes a boxed Boolean so a null can be passed without an unboxing exception; null is stored
     * as true.
     */
    public void setVisible(Boolean visible) { this.visible = visible != null ? visible : true; }
}
