/*
 * Sets out what any diary entry must supply: its type, identity, three sets of dates (diary,
 * scheduled and pending), its status, and state flags such as on hold, overdue, complete and
 * movable. DiaryCell reads the type, diary dates, duration, status, description and on-hold flag.
 */
package com.lanlevia.visits.entities.diary;

import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.WorkType;

import java.util.Date;
import java.util.UUID;

public interface IDiaryItem {

    DiaryItemType getItemType();

    /**
     * DiaryCell treats this as minutes and raises anything under 15 to 15.
     */
    long getDuration();

    UUID getGuid();
    /**
     * get provider of the diary item
     */
    String getProvider();

    void setGuid(UUID guid);

    String getReference();

    Date getDueDate();

    boolean isOnHold();

    boolean isOverdue();

    String getFullContactName();

    void setWorkType(WorkType workType);

    /**
     * DiaryCell reads this only for visits, and calls getDescription on it without a null check.
     */
    Status getStatus();

    UUID getStatusGuid();

    String getDescription();

    boolean isOverrun();

    /**
     *
     * @return true if the item can be moved in the diary
     */
    boolean getCanMove();

    /**
     * DiaryCell copies this and the start date into its own fields when it is built, and works out
     * its minimum-length check from these two.
     */
    Date getDiaryEndDate();

    Date getDiaryStartDate();

    Date getScheduleEndDate();

    Date getScheduleStartDate();

    Date getDueDay();

    String getDiaryTitle();

    UUID getWorkTypeGuid();

    String getShortDisplayAddress();

    String getContactName();

    void setDescription(String desc);

    /**
     * Pending start, end and estimated duration are held apart from the diary and scheduled dates,
     * and hasPendingDates reports whether any are set.
     */
    Date getPendingStartDate();

    void setPendingStartDate(Date newDate);

    Date getPendingEndDate();

    void setPendingEndDate(Date newDate);

    void setPendingEstimatedDuration(Integer duration);

    Integer getPendingEstimatedDuration();

    DiaryUpdateOperation getPendingOperation();

    void setPendingOperation(DiaryUpdateOperation value);

    boolean hasPendingDates();

    boolean hasScheduledDates();

    boolean isScheduled();

    boolean isComplete();

    boolean isStarted();

    void setStatus(Status status);
}
