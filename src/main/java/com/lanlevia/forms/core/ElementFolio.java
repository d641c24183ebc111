package com.lanlevia.forms.core;

/**
 * A folio link attached to an element: its display name and the URL it opens.
 */
public class ElementFolio {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
