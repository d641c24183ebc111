/*
 * Identifies the diary item to display by guid, together with its start date, a reference string
 * and a flag for highlighting incomplete tasks.
 */
package com.lanlevia.visits.events;

import java.util.Date;
import java.util.UUID;

/**
 * An event occurs when the diary item to display changes.
 */
public class DiaryItemChanged {
    private UUID diaryItemGuid;
    private boolean highlightIncompleteTasks;
    private String diaryItemReference;
    private Date diaryStartDate;

    /**
     * The short form turns highlighting off and uses an empty reference. Events built this way
     * therefore return an empty string, not null, from getDiaryItemReference.
     */
    public DiaryItemChanged(UUID diaryItemGuid, Date diaryStartDate) {
        this(diaryItemGuid, false, "", diaryStartDate);
    }

    /**
     * No argument is checked, so a null guid, reference or date passes straight through to the
     * getters.
     */
    public DiaryItemChanged(UUID diaryItemGuid, boolean highlightIncompleteTasks, String diaryItemReference, Date diaryStartDate) {
        this.diaryItemGuid = diaryItemGuid;
        this.highlightIncompleteTasks = highlightIncompleteTasks;
        this.diaryItemReference = diaryItemReference;
        this.diaryStartDate = diaryStartDate;
    }

    public UUID getDiaryItemGuid() {
        return diaryItemGuid;
    }

    public boolean isHighlightIncompleteTasks() {
        return highlightIncompleteTasks;
    }

    public String getDiaryItemReference() {
        return diaryItemReference;
    }

    public Date getDiaryStartDate() {
        return diaryStartDate;
    }
}
