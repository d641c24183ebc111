package com.lanlevia.visits.entities.followup;

/**
 * The follow-up list row that books the appointment without a slot: an image and a title.
 */
public class FollowUpShelfItem {

    private final int imageId;
    private final String title;

    public FollowUpShelfItem(int imageId, String title) {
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
