package com.lanlevia.visits.entities;

/**
 * One level of the visit detail trail: its title and the tag of the fragment that shows it.
 */
public class Breadcrumb {

    private final String title;
    private final String tag;

    public Breadcrumb(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
