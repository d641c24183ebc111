package com.lanlevia.visits.events;

/**
 * An event to open the desired Folio Url
 */
public class FolioOpened {

    private String url;

    /**
     * The url is stored as given, without validation or a null check.
     */
    public FolioOpened(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
