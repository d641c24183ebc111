package com.lanlevia.common.entities;

/**
 * A list row that asks for the next page: an icon and a title, fixed at construction.
 */
public class LoadMoreListItem {
    private int imageId;
    private String title;

    public LoadMoreListItem(int imageId, String title) {
        this.imageId = imageId;
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }
}
