/*
 * Carries the state for placing a visit in the diary through a hover view: which step to perform
 * (create, remove, move or drop), event coordinates, a top coordinate, the diary item, the time
 * column width and scaled-down cell dimensions. There are no constructor arguments, so a sender
 * fills the event through setters. Any field left unset keeps its default: false for the step
 * flags and zero for the numbers, but true for the two in-progress flags.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.diary.IDiaryItem;

public class PlaceVisitInDiary {

    private boolean createHoverView;
    private boolean removeHoverView;
    private boolean moveHoverView;
    private boolean dropHoverView;
    /**
     * Read through isSetHeightAndWidth and written through setHeightAndWidth, whose names differ
     * from this field's.
     */
    private boolean calculateScaledDownDimensions = false;
    private float eventX;
    private float eventY;
    /**
     * Exposed as getTop and setTop.
     */
    private int topCoordinate;
    private IDiaryItem diaryItem;
    /**
     * Both in-progress flags start true, so a sender must set each one false explicitly.
     */
    private boolean placeVisitInProgress = true;
    private boolean scheduleVisitInProgress = true;
    private float timeColumnWidth;
    /**
     * scaledDownHeight and scaledDownWdith are exposed as getMinDiaryCellHeight and
     * getMinDiaryCellWidth, with matching setters.
     */
    private float scaledDownHeight;
    private float scaledDownWdith;

    public IDiaryItem getDiaryItem() {
        return diaryItem;
    }

    public float getEventX() {
        return eventX;
    }

    public float getEventY() {
        return eventY;
    }

    public float getMinDiaryCellHeight() {
        return scaledDownHeight;
    }

    public float getMinDiaryCellWidth() {
        return scaledDownWdith;
    }

    public float getTimeColumnWidth() {
        return timeColumnWidth;
    }

    public int getTop() {
        return topCoordinate;
    }

    public boolean isCreateHoverView() {
        return createHoverView;
    }

    public boolean isDropHoverView() {
        return dropHoverView;
    }

    public boolean isMoveHoverView() {
        return moveHoverView;
    }

    public boolean isPlaceVisitInProgress() {
        return placeVisitInProgress;
    }

    public boolean isRemoveHoverView() {
        return removeHoverView;
    }

    public boolean isScheduleVisitInProgress() {
        return scheduleVisitInProgress;
    }

    public boolean isSetHeightAndWidth() {
        return calculateScaledDownDimensions;
    }

    public void setCreateHoverView(boolean createHoverView) {
        this.createHoverView = createHoverView;
    }

    public void setDiaryItem(IDiaryItem diaryItem) {
        this.diaryItem = diaryItem;
    }

    public void setDropHoverView(boolean dropHoverView) {
        this.dropHoverView = dropHoverView;
    }

    public void setEventX(float eventX) {
        this.eventX = eventX;
    }

    public void setEventY(float eventY) {
        this.eventY = eventY;
    }

    public void setHeightAndWidth(boolean calculateScaledDownDimensions) {
        this.calculateScaledDownDimensions = calculateScaledDownDimensions;
    }

    public void setMinDiaryCellHeight(float scaledDownHeight) {
        this.scaledDownHeight = scaledDownHeight;
    }

    public void setMinDiaryCellWidth(float scaledDownWdith) {
        this.scaledDownWdith = scaledDownWdith;
    }

    public void setMoveHoverView(boolean moveHoverView) {
        this.moveHoverView = moveHoverView;
    }

    public void setPlaceVisitInProgress(boolean placeVisitInProgress) {
        this.placeVisitInProgress = placeVisitInProgress;
    }

    public void setRemoveHoverView(boolean removeHoverView) {
        this.removeHoverView = removeHoverView;
    }

    public void setScheduleVisitInProgress(boolean scheduleVisitInProgress) {
        this.scheduleVisitInProgress = scheduleVisitInProgress;
    }

    public void setTimeColumnWidth(float timeColumnWidth) {
        this.timeColumnWidth = timeColumnWidth;
    }

    public void setTop(int topCoordinate) {
        this.topCoordinate = topCoordinate;
    }
}
