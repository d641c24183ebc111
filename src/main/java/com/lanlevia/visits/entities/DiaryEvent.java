/*
 * Represents a cached diary event, mapped to TM_DIARY_EVENT_CACHE through setter annotations, as
 * an IDiaryItem the diary can show alongside other item kinds. Pending dates and a pending
 * operation can overlay the scheduled start and end, and the diary-facing getters prefer the
 * pending values. Moveability combines the pending operation with the user's permission for busy
 * time or jobs, checked through DiaryPermissionsManager. Job-oriented members such as status, work
 * type and progress flags return fixed null or false values, and their setters do nothing.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Ignore;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@TableName("TM_DIARY_EVENT_CACHE")
public class DiaryEvent implements IDiaryItem {

    public static final String DEFAULT_PROVIDER = "rm";
  	public static final DiaryItemType DEFAULT_EVENT_TYPE = DiaryItemType.BusyTime;

    private String contact;
    private String description;
    private Date dueDate;
    private Date endDate;
    private Integer estimatedDuration;
    private UUID guid;
    private DiaryItemType itemType;
    private String location;
    private Date pendingEndDate;
    private Integer pendingEstimatedDuration;
    /**
     * Move and RemoveSchedule are the values this class reacts to, in getCanMove and
     * hasScheduledDates.
     */
    private DiaryUpdateOperation pendingOperation;
    private Date pendingStartDate;
    private String priority;
    private String provider;
    private String reasonCode;
    private String reasonDescription;
    private String reference;
    private Date startDate;
    private Date timestamp;

    /**
	 * Indicates whether a diary item is moveable by the user.
	 * A pending move keeps the item moveable even without the diary permission.
	 */
	@Override
	public boolean getCanMove() {
		// BusyTime items need ManageBusyTime and every other type needs ManageJobs.
		if (!DiaryPermissionsManager.hasDiaryPermissions(getItemType() == DiaryItemType.BusyTime ? DiaryPermissionsType.ManageBusyTime : DiaryPermissionsType.ManageJobs)) {
			return pendingOperation == DiaryUpdateOperation.Move;
		}

		// With permission, any pending operation other than Move blocks moving; with none pending
		// the item is movable.
		if (pendingOperation != null) {
    		return pendingOperation == DiaryUpdateOperation.Move;
    	}

    	return true;
	}

    public String getContact() {
        return contact;
    }

    @Override
    public String getContactName() {
        return contact;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Date getDiaryEndDate() {
        // Start and end fall back to the scheduled dates independently, so a pending start with no
        // pending end mixes the two.
        if (getPendingEndDate() != null)
            return getPendingEndDate();

        return getEndDate();
    }

    @Override
    public Date getDiaryStartDate() {
        if (getPendingStartDate() != null)
            return getPendingStartDate();

        return getStartDate();
    }

    @Override
	public String getDiaryTitle() {
		// Busy time is titled by its reason description, every other type by the contact.
		return (itemType == DiaryItemType.BusyTime) ? reasonDescription : contact;
	}

    @Override
    public Date getDueDate() {
        return dueDate;
    }

    @Override
    public Date getDueDay() {
        // The Calendar round trip returns the same instant it was given. Both dates go through
        // Calendar.setTime before the choice, so both must be non-null. Because isScheduled
        // returns false in this class, the due date is what comes back.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(getDiaryStartDate());

        Calendar dueDate = Calendar.getInstance();
        dueDate.setTime(getDueDate());

        return this.isScheduled() ? startDate.getTime() : dueDate.getTime();
    }

    @Override
    public long getDuration() {
        // A positive estimate is returned as is; otherwise the span between diary end and start is
        // converted to whole minutes, truncated. Example: estimate 0 with 09:00 to 10:30 gives 90.
        // The comparison unboxes estimatedDuration, so it must be set.
        if (estimatedDuration > 0) {
            return estimatedDuration;
        }

        return TimeUnit.MILLISECONDS.toMinutes(getDiaryEndDate().getTime() - getDiaryStartDate().getTime());
    }

    public Date getEndDate() {
        return endDate;
    }

    public Integer getEstimatedDuration() {
        return estimatedDuration;
    }

    @Override
    public String getFullContactName() {
        return contact;
    }

    @Override
    public UUID getGuid() {
        return guid;
    }

    /**
     * Diary events carry no status; this and the other job-only getters below return fixed null or
     * false values.
     */
    @Override
    public Status getStatus() {
        return null;
    }

    @Override
    public UUID getStatusGuid() {
        return null;
    }

    @Override
    public DiaryItemType getItemType() {
        return itemType;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public Date getPendingEndDate() {
        return pendingEndDate;
    }

    @Override
    public Integer getPendingEstimatedDuration() {
        return pendingEstimatedDuration;
    }

    @Override
    public DiaryUpdateOperation getPendingOperation() {
        return pendingOperation;
    }

    @Override
    public Date getPendingStartDate() {
        return pendingStartDate;
    }

    public String getPriority() {
        return priority;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    @Override
    public String getReference() {
        return reference;
    }

    /**
     * Unlike the diary getters, the schedule getters return the stored dates and ignore any
     * pending overlay.
     */
    @Override
    public Date getScheduleEndDate() {
        return endDate;
    }

    @Override
    public Date getScheduleStartDate() {
        return startDate;
    }

    @Override
    public String getShortDisplayAddress() {
        return location;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public UUID getWorkTypeGuid() {
        return null;
    }

    /**
     * Both pending dates are required; a single pending date does not count.
     */
    @Override
    public boolean hasPendingDates() {
        return pendingStartDate != null && pendingEndDate != null;
    }

    /**
     * Scheduled dates count only when both exist and the pending operation is not RemoveSchedule.
     */
    @Override
    public boolean hasScheduledDates() {
        return getScheduleStartDate() != null && getScheduleEndDate() != null && getPendingOperation() != DiaryUpdateOperation.RemoveSchedule;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public boolean isOnHold() {
        return false;
    }

    @Override
    public boolean isOverdue() {
        return false;
    }

    @Override
    public boolean isOverrun() {
        return false;
    }

    @Override
	public boolean isScheduled() {
		return false;
	}

    @Override
    public boolean isStarted() {
        return false;
    }

    @ColumnName("DEC_CONTACT")
    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    @ColumnName("DEC_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    @ColumnName("DEC_DUE_DATE_TIME")
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    @ColumnName("DEC_END_DATE_TIME")
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @ColumnName("DEC_DURATION")
    public void setEstimatedDuration(Integer estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    @Override
    @ColumnName("DEC_GUID")
    @PrimaryKey
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @Override
    @Ignore
    public void setStatus(Status status) {
    }

    @ColumnName("DEC_EVENT_TYPE")
    public void setItemType(DiaryItemType eventType) {
        this.itemType = eventType;
    }

    @ColumnName("DEC_LOCATION")
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    @ColumnName("DEC_PENDING_END_DATE_TIME")
    public void setPendingEndDate(Date pendingEndDate) {
        this.pendingEndDate = pendingEndDate;
    }

    @Override
    @ColumnName("DEC_PENDING_DURATION")
    public void setPendingEstimatedDuration(Integer pendingEstimatedDuration) {
        this.pendingEstimatedDuration = pendingEstimatedDuration;
    }

    @Override
    @ColumnName("DEC_PENDING_OPERATION")
    public void setPendingOperation(DiaryUpdateOperation pendingOperation) {
        this.pendingOperation = pendingOperation;
    }

    @Override
    @ColumnName("DEC_PENDING_START_DATE_TIME")
    public void setPendingStartDate(Date pendingStartDate) {
        this.pendingStartDate = pendingStartDate;
    }

    @ColumnName("DEC_PRIORITY")
    public void setPriority(String priority) {
        this.priority = priority;
    }

    @ColumnName("DEC_PROVIDER")
    public void setProvider(String provider) {
        this.provider = provider;
    }

    @ColumnName("DEC_REASON_CODE")
    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    @ColumnName("DEC_REASON_DESCRIPTION")
    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    @ColumnName("DEC_REFERENCE")
    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Work type is not stored for diary events, so this setter does nothing.
     */
    @Override
    public void setWorkType(WorkType workType) {
    }

    @ColumnName("DEC_START_DATE_TIME")
    @Indexed
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @ColumnName("DEC_TIMESTAMP")
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
