package com.lanlevia.bulletins.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One named item of a bulletin's JSON payload: a value, or child items that form a table row.
 */
public class BulletinPayloadItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private List<BulletinPayloadItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<BulletinPayloadItem> getItems() {
        return items;
    }

    public void setItems(List<BulletinPayloadItem> items) {
        this.items = items;
    }
}
