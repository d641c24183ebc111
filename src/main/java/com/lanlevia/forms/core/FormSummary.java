/*
 * Lightweight data holder for a form's identity, tags and metadata, plus the guid and status of
 * one result. Equality and the hash code use only the id, so summaries of the same form with
 * different results compare equal. copyFrom appends tags and copies metadata pair by pair into
 * collections owned here. isComplete is based only on whether a result guid is set.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Lightweight representation of a Form and FormResponse.
 */
public class FormSummary {
    //region Properties

    private UUID guid;
    private int id;
    private final NameValuePairCollection metadata = new NameValuePairCollection();
    private String name;
    private UUID resultGuid;
    private FormResponseStatus resultStatus;
    private final java.util.List<String> tags = new ArrayList<String>();

    public void copyFrom(FormSummary source) {
        // The message is the parameter name.
        if (source == null) throw new IllegalArgumentException("source");

        // Update properties.
        setGuid(source.getGuid());
        setId(source.getId());
        setName(source.getName());
        setResultGuid(source.getResultGuid());
        // addAll appends, so calling copyFrom twice duplicates the tags.
        getTags().addAll(source.getTags());
        setMetadata(source.getMetadata());
        setResultStatus(source.getResultStatus());
    }

    @Override
    public boolean equals(Object other) {
        // Only the ids are compared; names, results and tags are ignored.
        if (other instanceof FormSummary)
            return ((FormSummary) other).getId() == getId();
        // Here the other object is never this one, so Object.equals returns false, including for
        // null.
        return super.equals(other);
    }

    public UUID getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public NameValuePairCollection getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    public UUID getResultGuid() {
        return resultGuid;
    }

    public FormResponseStatus getResultStatus() {
        return resultStatus;
    }

    public java.util.List<String> getTags() {
        return tags;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which keeps it consistent with equals.
        return new Integer(getId()).hashCode();
    }

    public boolean isComplete() {
        // Completion depends on the result guid alone, not on resultStatus.
        return this.getResultGuid() != null;
    }

    public void setGuid(UUID value) {
        guid = value;
    }

    public void setId(int value) {
        id = value;
    }

    public void setMetadata(final NameValuePairCollection value) {
        metadata.clear();

        // A null value leaves the metadata empty.
        if (value == null) return;

        for (NameValuePair pair : value)
            metadata.add(pair.getKey(), pair.getValue());
    }

    //endregion

    //region Setters

    public void setName(String value) {
        name = value;
    }

    public void setResultGuid(UUID value) {
        resultGuid = value;
    }

    public void setResultStatus(FormResponseStatus value) {
        resultStatus = value;
    }

    public FormSummary() {
        super();
    }

    public FormSummary(FormSummary source) {
        super();

        // copyFrom rejects a null source with IllegalArgumentException.
        copyFrom(source);
    }
}
