/*
 * Holds one column's description as plain bean properties; the setters store each value as given,
 * with no checks, and the boolean flags are false until set.
 */
package com.lanlevia.syncrouter.storage;

/** A column of a synced table as the sync service describes it (GET schema/{table}). */
public class SyncColumn {
    private String name;
    private String dataType;
    private boolean indexed;
    private boolean primaryKey;
    /**
     * Boxed, so it is null when no size has been set, unlike the two flags, which default to
     * false.
     */
    private Integer size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
