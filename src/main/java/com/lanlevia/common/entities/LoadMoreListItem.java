package com.lanlevia.common.entities;

/**
 * The list row that loads the next page of items: an image and a title.
 */
public class LoadMoreListItem {

    private final int imageId;
    private final String title;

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
