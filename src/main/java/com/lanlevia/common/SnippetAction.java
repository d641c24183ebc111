package com.lanlevia.common;

/**
 * An action a textual snippet offers: the address it opens, and whether it only shows data.
 * Forms and folio actions extend it.
 */
public class SnippetAction {
    private String url;
    private Boolean readOnly;

    public String getUrl() {
        return url;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }
}
