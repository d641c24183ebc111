/*
 * Answer that stores only a document count and a UUID key, exchanged as the text "count,key".
 * Dirty tracking compares the count with the one saved by resetDirty and also honours an explicit
 * flag.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class DocumentAnswer extends Answer implements IDocumentAnswer, ISummaryAnswer {
    private int oldDocumentCount = 0;
    private boolean isDirty;
    private int documentCount;
    private UUID key;
    private String mappingPayload;

    public DocumentAnswer() {
        // Each new answer starts with zero documents and a fresh random key.
        setDocumentCount(0);
        setKey(UUID.randomUUID());
    }

    @Override
    public String getAsText() {
        return String.format(
                getDocumentCount() == 1 ? "%s document" : "%s documents",
                getDocumentCount()
        );
    }

    @Override
    public int getDocumentCount() {
        return this.documentCount;
    }

    @Override
    public UUID getKey() {
        return key;
    }

    public String getMappingPayload() {
        return mappingPayload;
    }

    @Override
    public Object getValue() {
        // For example, 2 documents give "2," followed by the key's text, which setValue can read
        // back.
        return String.format("%s,%s", getDocumentCount(), getKey());
    }

    @Override
    public boolean isDirty() {
        // After resetDirty at 2 documents, a count of 3 is dirty, and a return to 2 is clean
        // again. The explicit flag counts only while the count is not zero.
        return super.isDirty() || documentCount != oldDocumentCount || (isDirty && documentCount != 0);
    }

    @Override
    public void mapInValue(String mappingPayload) {
        this.mappingPayload = mappingPayload;
    }

    @Override
    public void resetDirty() {
        super.resetDirty();
        setDirty(false);
        oldDocumentCount = documentCount;
    }

    public void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    @Override
    public void setDocumentCount(int count) {
        this.documentCount = count;
    }

    @Override
    public void setKey(UUID key) {
        this.key = key;
    }

    @Override
    public void setValue(Object value) {
        if (value == null)
            return;
        String[] values = value.toString().split(",");
        // Text that does not split into exactly two parts is ignored. If the count parses but the
        // key does not, the new count is kept with the old key.
        if (values.length == 2) {
            try {
                this.setDocumentCount(Integer.parseInt(values[0]));
                this.setKey(UUID.fromString(values[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
