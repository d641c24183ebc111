/*
 * Models one visit record as a bean whose setters carry @ColumnName annotations under the
 * JM_JOB_HEADER table name. From its raw fields it derives what the diary (through IDiaryItem) and
 * the detail screens show. Dates resolve in fixed orders: actual dates beat pending dates, pending
 * dates beat scheduled dates, and the due date falls back through appointment, response, required
 * and created dates. The due date is cached in a field and cleared by the appointment, created,
 * required, response and schedule start setters. Address, name, initials and position helpers read
 * the contact fields. Tasks must be supplied through setTasks before appendTasks or updateTask can
 * add to them.
 */
package com.lanlevia.visits.entities;

import android.content.Context;
import android.content.res.Resources;

import com.lanlevia.R;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Ignore;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;
import com.lanlevia.folio.service.CacheUtils;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.diary.utils.DiaryUtils;
import com.lanlevia.visits.entities.diary.IDiaryItem;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskList;
import com.lanlevia.visits.entities.task.TaskSortComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@TableName("JM_JOB_HEADER")
public class Visit implements IDiaryItem {
    /**
     * Constant returned by getProvider for every visit.
     */
    private static final String PROVIDER = "vi";
    /**
     * Fallback length used by getDiaryEndDate when no estimated duration is set, so an unscheduled
     * visit due at 14:00 with no estimate ends at 14:30.
     */
    private static final long DEFAULT_DURATION_IN_MINUTES = 30;
    /**
     * Stored hash compared with CacheUtils.hash of getFullAddress to decide whether the cached
     * coordinates still belong to the current address.
     */
    private String addressHash;
    private UUID statusGuid;
    private Status status;
    private Date statusChangeDate;
    private UUID guid;
    private Date actualEndDate;
    private Date actualStartDate;
    private Date appointmentDate;
    private Date appointmentEndDate;
    private String appointmentNarrative;
    private Date appointmentStartDate;
    private Boolean appointmentKept;
    private String appointmentReasonCode;
    private String contactID;
    private String contactIdLabel;
    private String contactAddress1;
    private String contactAddress2;
    private String contactAddress3;
    private String contactAddress4;
    private String contactAddress5;
    private String contactAddressName;
    private Date contactDateOfBirth;
    private Date contactDateOfDeath;
    private String contactEmail;
    private Double contactGeoX;
    private Double contactGeoY;
    private UUID contactGuid;
    private String contactGender;
    private String contactPhone;
    private String contactName;
    private String contactParentReference;
    private String contactPostCode;
    private String contactPreferredName;
    private String contactReference;
    private String contactTitle;
    private String contactUrl;
    private Date createdDate;
    private String description;
    private Integer estimatedDuration;
    private String origin;
    private Date printedDate;
    private String priority;
    private Date receivedDate;
    private String reference;
    private Date requiredDate;
    private Date responseDate;
    private Date scheduleStartDate;
    private Date scheduleEndDate;
    private Integer pendingEstimatedDuration;
    private Date pendingStartDate;
    private Date pendingEndDate;
    /**
     * Returned as the pending operation; the value RemoveSchedule makes hasScheduledDates false
     * even when both schedule dates are present.
     */
    private DiaryUpdateOperation diaryUpdateOperation;
    private Date completedDate;
    private int userId;
    private String contactWorkPhone;
    private String contactMobilePhone;
    private String selectedFilters;
    private boolean retrieved;
    private Date retrievedDate;
    private UUID workTypeGuid;
    private boolean complete;
    private Integer catalogueId;
    /**
     * Lazily filled cache for getDueDate; null means recompute on the next call.
     */
    private Date dueDate = null;
    private String contactType;
    /**
     * Cached coordinates, used by getLatitude and getLongitude only when the contact geo pair is
     * incomplete.
     */
    private Double cachedLatitude;
    private Double cachedLongitude;
    private String company;
    /**
     * Null until setTasks is called; appendTasks and updateTask dereference it without a check.
     */
    private TaskList tasks;
    private boolean hasPendingTasks;
    private AdditionalPropertyCollection additionalProperties;
    private WorkType workType;
    private String specialInstructions;
    private String clientReference;

    /**
     * Each incoming task passes through updateTask, so tasks belonging to another visit guid are
     * dropped; the whole list is then re-sorted once with TaskSortComparator rather than after
     * every insert.
     */
    public void appendTasks(List<Task> tasks) {
        for (Task task : tasks) {
            updateTask(task);
        }
        Collections.sort(this.tasks, new TaskSortComparator());
    }

    public Date getActualEndDate() {
        return actualEndDate;
    }

    public Date getActualStartDate() {
        return actualStartDate;
    }

    public AdditionalPropertyCollection getAdditionalProperties() {
        return additionalProperties;
    }

    public String getAddressHash() {
        return addressHash;
    }

    /**
     * Returns null whenever contactGuid is null, even if address fields are filled. With an
     * address name, the cleaned name comes first and the full display address second, joined by
     * StringUtils.listToString; otherwise only the display address is returned.
     */
    public String getAddressLines() {
        if (contactGuid == null)
            return null;

        if (!StringUtils.isEmpty(contactAddressName)) {
            List<String> lines = new ArrayList<>();

            lines.add(removeFormatting(contactAddressName));
            lines.add(getFullDisplayAddress());

            return StringUtils.listToString(lines);
        }
        return getFullDisplayAddress();
    }

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    /**
     * The appointment date supplies the day, while the start and end fields supply only the clock
     * times. Both times are moved onto that day with seconds and milliseconds zeroed, so a start
     * stored as 09:00:45 and an end of 11:30 on other days become a 09:00 to 11:30 range on the
     * appointment day.
     */
    public String getAppointmentDateString(boolean includeTime) {
        if (!hasAppointment())
            return null;

        // Returns null when there is no appointment date, before any Calendar is built.
        Calendar day = Calendar.getInstance();
        day.setTime(getAppointmentDate());
        if (getAppointmentStartDate() != null && getAppointmentEndDate() != null) {
            Calendar start = Calendar.getInstance();
            start.setTime(getAppointmentStartDate());
            // Overwrite the date parts so that only the time of day from the start field survives.
            start.set(Calendar.YEAR, day.get(Calendar.YEAR));
            start.set(Calendar.MONTH, day.get(Calendar.MONTH));
            start.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = Calendar.getInstance();
            end.setTime(getAppointmentEndDate());
            end.set(Calendar.YEAR, day.get(Calendar.YEAR));
            end.set(Calendar.MONTH, day.get(Calendar.MONTH));
            end.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);
            // An end equal to or before the start gives no range, and the method falls through to
            // formatting the single appointment day.
            if (end.after(start))
                return DateFormatter.formatBetween(start.getTime(), end.getTime(), includeTime);
        }

        return DateFormatter.format(day.getTime(), includeTime);
    }

    public Date getAppointmentEndDate() {
        return appointmentEndDate;
    }

    public String getAppointmentNarrative() {
        return appointmentNarrative;
    }

    public String getAppointmentReasonCode() {
        return appointmentReasonCode;
    }

    public String getAppointmentSlot() {
        return this.appointmentSlot;
    }

    /**
     * Appended in parentheses by getAppointmentString when not empty.
     */
    private String appointmentSlot;

    public Date getAppointmentStartDate() {
        return appointmentStartDate;
    }

    /**
     * Shorthand that always includes the time.
     */
    public String getAppointmentString() {
        return getAppointmentString(true);
    }

    public Double getCachedLatitude() {
        return cachedLatitude;
    }

    public Double getCachedLongitude() {
        return cachedLongitude;
    }

    @Override
    public boolean getCanMove() {
        // Moving needs all three conditions: not started (no actual start date), not complete, and
        // the ManageVisits diary permission.
        return !isStarted() && !isComplete() && DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageVisits);
    }

    public Integer getCatalogueId() {
        return catalogueId;
    }

    public String getClientReference() {
        return clientReference;
    }

    public String getCompany() {
        return company;
    }

    public Date getCompletedDate() {
        return completedDate;
    }

    public String getContactAddress1() {
        return contactAddress1;
    }

    public String getContactAddress2() {
        return contactAddress2;
    }

    public String getContactAddress3() {
        return contactAddress3;
    }

    public String getContactAddress4() {
        return contactAddress4;
    }

    public String getContactAddress5() {
        return contactAddress5;
    }

    public String getContactAddressName() {
        return contactAddressName;
    }

    public Date getContactDateOfBirth() {
        return contactDateOfBirth;
    }

    public Date getContactDateOfDeath() {
        return contactDateOfDeath;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactGender() {
        return contactGender;
    }

    public Double getContactGeoX() {
        return contactGeoX;
    }

    public Double getContactGeoY() {
        return contactGeoY;
    }

    public UUID getContactGuid() {
        return contactGuid;
    }

    public String getContactID() {
        return contactID;
    }

    public String getContactIdLabel() {
        return contactIdLabel;
    }

    // Strips known titles from the contact name, then takes the first letters of the first and last words
    public String getContactInitials(Resources res) {
        if (StringUtils.isEmpty(contactName))
            return "";
        // Padding with spaces lets every title be matched as a whole word bounded by spaces,
        // including at the first and last word.
        String initials = " " + contactName.toLowerCase().trim() + " ";
        List<String> removableTitles = Arrays.asList(res.getStringArray(R.array.common_titles));
        // Longer titles are tried first, so if the array holds a multi-word title that contains a
        // shorter one, the longer one is stripped whole before the shorter could break it apart.
        sortTitleByLength(removableTitles);
        for (String t : removableTitles) {
            String title = t.toLowerCase().trim();
            // Repeats because String.replace skips a match that shares its leading space with the
            // previous one: " dr dr x " becomes " dr x " after one pass and " x " after the next.
            while (initials.startsWith(title + " ") || initials.contains(" " + title + " ")) {
                // Trim and re-pad so the next check still finds titles now at either end.
                initials = " " + initials.replace(" " + title + " ", " ").trim() + " ";
            }
        }
        // If every word was a title, the result is empty and no initials are returned.
        initials = initials.trim();
        if (StringUtils.isEmpty(initials))
            return "";
        StringBuilder result = new StringBuilder();
        boolean firstCharFound = false;
        // Splitting on single spaces can yield empty words from repeated spaces; getFirstLetter
        // returns null for those and for words with no letter, so they are skipped.
        String[] names = initials.split(" ");
        int i;
        // Index of the last word; the first loop scans forward from 0 and the second scans
        // backward down to just past the forward hit.
        int nameWords = names.length - 1;

        for (i = 0; i <= nameWords; i++) {
            String firstChar = getFirstLetter(names[i]);
            if (!StringUtils.isEmpty(firstChar)) {
                firstCharFound = true;
                result.append(firstChar);
                break;
            }
        }
        // A second initial comes only from a later word than the first one, so a single-word name
        // gives one letter. Worked case: "Dr John Paul Smith", with "dr" among the titles, becomes
        // "john paul smith" and yields "js", in lower case because of the earlier toLowerCase.
        if (firstCharFound && i < nameWords) {
            for (int j = nameWords; j > i; j--) {
                String firstChar = getFirstLetter(names[j]);
                if (!StringUtils.isEmpty(firstChar)) {
                    result.append(firstChar);
                    break;
                }
            }
        }
        return result.toString();
    }

    public String getContactMobilePhone() {
        return contactMobilePhone;
    }

    @Override
    public String getContactName() {
        return contactName;
    }

    public String getContactParentReference() {
        return contactParentReference;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactPostCode() {
        return contactPostCode;
    }

    public String getContactPreferredName() {
        return contactPreferredName;
    }

    public String getContactReference() {
        return contactReference;
    }

    public String getContactTitle() {
        return contactTitle;
    }

    public String getContactType() {
        return contactType;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getContactWorkPhone() {
        return contactWorkPhone;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Uses actual end only when both actual dates exist, then the pending or scheduled end, and
     * otherwise the due date plus the estimated duration or the 30-minute default. An estimate of
     * 45 on a 14:00 due date gives 14:45.
     */
    @Override
    public Date getDiaryEndDate() {
        if (this.hasActualDates()) {
            return actualEndDate;
        } else if (isScheduled()) {
            return getDisplayScheduleEndDate();
        } else {
            Calendar end = Calendar.getInstance();
            end.setTime(getDueDate());
            end.add(Calendar.MINUTE, getEstimatedDuration() != null ? getEstimatedDuration() : (int) DEFAULT_DURATION_IN_MINUTES);
            return end.getTime();
        }
    }

    /**
     * Actual start wins only when both actual dates are set; otherwise the pending start, then the
     * scheduled start, then the due date.
     */
    @Override
    public Date getDiaryStartDate() {
        if (getScheduledOrActualStartDate() != null) {
            return getScheduledOrActualStartDate();
        } else
            return getDueDate();
    }

    @Override
    public String getDiaryTitle() {
        return getFullContactName();
    }

    /**
     * Pending dates take precedence over schedule dates; schedule dates count only while no
     * RemoveSchedule operation is pending. Null when neither pair is complete.
     */
    public Date getDisplayScheduleEndDate() {
        if (hasPendingDates()) {
            return pendingEndDate;
        }
        if (hasScheduledDates()) {
            return scheduleEndDate;
        }
        return null;
    }

    public Date getDisplayScheduleStartDate() {
        if (hasPendingDates()) {
            return pendingStartDate;
        }
        if (hasScheduledDates()) {
            return scheduleStartDate;
        }
        return null;
    }

    /**
     * The first non-null of display schedule start, appointment, response, required and created
     * dates is cached. It stays cached until one of the setters that reset dueDate runs. The
     * result is null if all five are null.
     */
    @Override
    public Date getDueDate() {
        if (dueDate == null) {
            if (getDisplayScheduleStartDate() != null)
                dueDate = this.getDisplayScheduleStartDate();
            else if (appointmentDate != null)
                dueDate = appointmentDate;
            else if (responseDate != null)
                dueDate = responseDate;
            else if (requiredDate != null)
                dueDate = requiredDate;
            else {
                dueDate = createdDate;
            }
        }
        return dueDate;
    }

    /**
     * Returns the display schedule start for a scheduled visit, otherwise the due date.
     */
    @Override
    public Date getDueDay() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(getScheduleStartDate());

        Calendar dueDay = Calendar.getInstance();
        dueDay.setTime(getDueDate());

        return isScheduled() ? getDisplayScheduleStartDate() : dueDay.getTime();
    }

    /**
     * Priority: elapsed time between complete actual dates, then the pending estimate, then the
     * stored estimate. Otherwise it is the DiaryUtils span between the diary start and end, which
     * for an unscheduled visit with no estimate is the due date to due date plus 30 minutes.
     */
    @Override
    public long getDuration() {
        if (hasActualDates()) {
            return DiaryUtils.getDiaryItemDurationMinutes(getActualStartDate(), getActualEndDate());
        } else if (this.getPendingEstimatedDuration() != null) {
            return this.getPendingEstimatedDuration();
        } else if (getEstimatedDuration() != null) {
            return this.getEstimatedDuration();
        } else {
            return DiaryUtils.getDiaryItemDurationMinutes(this.getDiaryStartDate(), getDiaryEndDate());
        }
    }

    public String getDurationLongFormat() {

        // Empty string rather than a formatted zero when no duration source exists.
        if (!this.hasDuration())
            return "";
        return DiaryUtils.formatDuration(this.getDuration(), true);
    }

    public String getDurationShortFormat() {
        if (!this.hasDuration())
            return "";
        // Same rules as the long format; only the flag passed to DiaryUtils.formatDuration
        // differs.
        return DiaryUtils.formatDuration(this.getDuration(), false);
    }

    public Integer getEstimatedDuration() {
        return estimatedDuration;
    }

    public String getFormattedDuration() {
        // Empty exactly when hasDuration is false, because hasDuration already includes the
        // scheduled case and the complete-with-actual-dates case.
        if (!isScheduled() && !(hasActualDates() && isComplete()) && !hasDuration())
            return "";
        return getDurationLongFormat();
    }

    /**
     * Joins the non-empty parts with newlines and applies no formatting removal; this is the text
     * hashed when comparing against addressHash, so changing which fields it joins changes every
     * stored hash match.
     */
    public String getFullAddress() {
        StringBuilder fullAddress = new StringBuilder();

        if (!StringUtils.isEmpty(contactAddress1)) {
            fullAddress.append(contactAddress1);
        }
        if (!StringUtils.isEmpty(contactAddress2)) {
            appendNewLineIfAddressNotEmpty(fullAddress);
            fullAddress.append(contactAddress2);
        }
        if (!StringUtils.isEmpty(contactAddress3)) {
            appendNewLineIfAddressNotEmpty(fullAddress);
            fullAddress.append(contactAddress3);
        }
        if (!StringUtils.isEmpty(contactAddress4)) {
            appendNewLineIfAddressNotEmpty(fullAddress);
            fullAddress.append(contactAddress4);
        }
        if (!StringUtils.isEmpty(contactAddress5)) {
            appendNewLineIfAddressNotEmpty(fullAddress);
            fullAddress.append(contactAddress5);
        }
        if (!StringUtils.isEmpty(contactPostCode)) {
            appendNewLineIfAddressNotEmpty(fullAddress);
            fullAddress.append(contactPostCode);
        }

        return fullAddress.toString();
    }

    /**
     * The separator goes in only after some text, so the result never starts with a newline.
     */
    private void appendNewLineIfAddressNotEmpty(StringBuilder fullAddress) {
        if (!StringUtils.isEmpty(fullAddress.toString())) {
            fullAddress.append("\n");
        }
    }

    @Override
    public String getFullContactName() {
        // The title is prefixed with a space unless it is empty or equals "tenant" in any letter
        // case, so "Mrs" with "Ann Lee" gives "Mrs Ann Lee", while "TENANT" gives just "Ann Lee".
        if (StringUtils.isEmpty(contactTitle) || contactTitle.equalsIgnoreCase("tenant"))
            return contactName;
        else
            return contactTitle + " " + contactName;
    }

    /**
     * Unlike getFullAddress, each part is cleaned by removeFormatting before
     * StringUtils.listToString joins them.
     */
    public String getFullDisplayAddress() {
        List<String> fullAddress = new ArrayList<>();

        if (!StringUtils.isEmpty(contactAddress1)) {
            fullAddress.add(contactAddress1);
        }
        if (!StringUtils.isEmpty(contactAddress2)) {
            fullAddress.add(contactAddress2);
        }
        if (!StringUtils.isEmpty(contactAddress3)) {
            fullAddress.add(contactAddress3);
        }
        if (!StringUtils.isEmpty(contactAddress4)) {
            fullAddress.add(contactAddress4);
        }
        if (!StringUtils.isEmpty(contactAddress5)) {
            fullAddress.add(contactAddress5);
        }
        if (!StringUtils.isEmpty(contactPostCode)) {
            fullAddress.add(contactPostCode);
        }

        return StringUtils.listToString(removeFormatting(fullAddress));
    }

    @Override
    public UUID getGuid() {
        return guid;
    }

    @Override
    public DiaryItemType getItemType() {
        return DiaryItemType.Visit;
    }

    public String getLabeledAppointmentDate(Context context) {
        // Each labelled getter joins a localized label and the value with a single space.
        return String.format("%s %s", context.getString(R.string.visit_detail_appointment_label), getAppointmentString());
    }

    public String getLabeledCompletedDate(Context context) {
        return String.format("%s %s", context.getString(R.string.visit_detail_completed_label), DateFormatter.format(getCompletedDate(), true));
    }

    public String getLabeledDueDate(Context context) {
        return String.format("%s %s", context.getString(R.string.visit_detail_due_label), DateFormatter.format(getDueDate(), true));
    }

    public String getLabeledPriority(Context context) {
        return String.format("%s %s", context.getString(R.string.visit_detail_priority_label), getPriority());
    }

    /**
     * Coordinates come as a pair: contact geo X serves as latitude only when Y is also set, and
     * the cached pair is used only when both cached values exist, so the two sources are never
     * mixed.
     */
    public Double getLatitude() {
        if ((getContactGeoX() != null) && (getContactGeoY() != null)) {
            return getContactGeoX();
        } else if ((getCachedLatitude() != null) && (getCachedLongitude() != null)) {
            return getCachedLatitude();
        } else {
            return null;
        }
    }

    /**
     * Mirrors getLatitude, taking contact geo Y as the longitude under the same pairing rule.
     */
    public Double getLongitude() {
        if ((getContactGeoX() != null) && (getContactGeoY() != null)) {
            return getContactGeoY();
        } else if ((getCachedLatitude() != null) && (getCachedLongitude() != null)) {
            return getCachedLongitude();
        } else {
            return null;
        }
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public String getProvider() {
        return PROVIDER;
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
        return diaryUpdateOperation;
    }

    @Override
    public Date getPendingStartDate() {
        return pendingStartDate;
    }

    public Date getPrintedDate() {
        return printedDate;
    }

    public String getPriority() {
        return priority;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    @Override
    public String getReference() {
        return reference;
    }

    public Date getRequiredDate() {
        return requiredDate;
    }

    public Date getResponseDate() {
        return responseDate;
    }

    public Date getRetrievedDate() {
        return retrievedDate;
    }

    @Override
    public Date getScheduleEndDate() {
        return scheduleEndDate;
    }

    @Override
    public Date getScheduleStartDate() {
        return scheduleStartDate;
    }

    /**
     * Actual start only when both actual dates are set; otherwise the pending or scheduled start,
     * which may be null.
     */
    public Date getScheduledOrActualStartDate() {
        if (this.hasActualDates()) {
            return actualStartDate;
        } else {
            return getDisplayScheduleStartDate();
        }
    }

    public String getSelectedFilters() {
        return selectedFilters;
    }

    @Override
    public String getShortDisplayAddress() {
        return removeFormatting(!StringUtils.isEmpty(contactAddressName) ? contactAddressName :
                !StringUtils.isEmpty(contactAddress1) ? contactAddress1 :
                        !StringUtils.isEmpty(contactAddress2) ? contactAddress2 :
                                !StringUtils.isEmpty(contactAddress3) ? contactAddress3 :
                                        !StringUtils.isEmpty(contactAddress4) ? contactAddress4 :
                                                !StringUtils.isEmpty(contactAddress5) ? contactAddress5 :
                                                        !StringUtils.isEmpty(contactPostCode) ? contactPostCode : "");
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Date getStatusChangeDate() {
        return statusChangeDate;
    }

    @Override
    public UUID getStatusGuid() {
        return statusGuid;
    }

    public TaskList getTasks() {
        return tasks;
    }

    public int getUserId() {
        return userId;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public String getWorkTypeDescription() {
        return getWorkType() != null ? getWorkType().getDescription() : "";
    }

    @Override
    public UUID getWorkTypeGuid() {
        return workTypeGuid;
    }

    public boolean hasActualDates() {
        return actualStartDate != null && actualEndDate != null;
    }

    public boolean hasAdditionalProperties() {
        // False both for a missing collection and for an empty one.
        return additionalProperties != null && additionalProperties.size() > 0;
    }

    public boolean hasAppointment() {
        return appointmentDate != null;
    }

    public boolean hasCorrectGeoPosition() {
        // Contact geo coordinates are accepted outright. Cached coordinates count only while the
        // stored hash still matches the current full address, so editing any address line
        // invalidates them.
        return (getContactGeoX() != null && getContactGeoY() != null)
                || (getCachedLatitude() != null && getCachedLongitude() != null && CacheUtils.hash(getFullAddress()).equals(getAddressHash()));
    }

    public boolean hasDuration() {
        // True if any duration source exists: complete actual dates on a finished visit, either
        // estimate, or pending or scheduled dates.
        return (hasActualDates() && isComplete()) || (getEstimatedDuration() != null) || (getPendingEstimatedDuration() != null) || isScheduled();
    }

    @Override
    public boolean hasPendingDates() {
        return pendingStartDate != null && pendingEndDate != null;
    }

    public boolean hasPhoneNumber() {
        // True if any one of the three numbers passes VisitHelper.isValidPhoneNumber.
        return VisitHelper.isValidPhoneNumber(getContactPhone()) ||
                VisitHelper.isValidPhoneNumber(getContactWorkPhone()) ||
                VisitHelper.isValidPhoneNumber(getContactMobilePhone());
    }

    @Override
    public boolean hasScheduledDates() {
        // Both schedule dates are required, and a pending RemoveSchedule operation hides them as
        // if they were absent.
        return getScheduleStartDate() != null && getScheduleEndDate() != null && getPendingOperation() != DiaryUpdateOperation.RemoveSchedule;
    }

    public boolean hasSpecialInstructions() {
        return specialInstructions != null && (specialInstructions.length() > 0);
    }

    public boolean hasTasks() {
        return tasks != null && tasks.size() > 0;
    }

    public Boolean isAppointmentKept() {
        return appointmentKept;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    private String getFirstLetter(String value) {
        // Returns the first letter anywhere in the word, so "(john" gives "j"; returns null when
        // the word has no letter.
        char[] chars = value.toCharArray();
        for (char ch : chars) {
            if (Character.isLetter(ch)) {
                return "" + ch;
            }
        }
        return null;
    }

    public boolean isHasPendingTasks() {
        return hasPendingTasks;
    }

    @Override
    public boolean isOnHold() {
        // Requires status to have been set through setStatus, since it is dereferenced directly.
        if (status.isHeld()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isOverdue() {
        Date now = new Date();
        // Overdue means not yet started with a due date already in the past; completion is not
        // checked here.
        return !this.isStarted() && this.getDueDate().before(now);
    }

    @Override
    public boolean isOverrun() {
        // Overrun requires a schedule, a start, no completion, and a diary end already past. The
        // end is the actual end only when both actual dates exist; otherwise it is the pending or
        // scheduled end.
        return this.isScheduled() && this.isStarted() && !this.isComplete() && this.getDiaryEndDate().before(new Date());
    }

    public boolean isPatientBanner() {
        // Needs both a non-empty contact ID and a date of birth.
        return !StringUtils.isEmpty(contactID) && contactDateOfBirth != null;
    }

    public boolean isRetrieved() {
        return retrieved;
    }

    @Override
    public boolean isScheduled() {
        // Either a complete pending pair or a visible scheduled pair is enough.
        return hasPendingDates() || hasScheduledDates();
    }

    @Override
    public boolean isStarted() {
        // Only the actual start is needed here, whereas hasActualDates needs both actual dates.
        return this.getActualStartDate() != null;
    }

    public boolean needsGeoPositionLookup() {
        // A lookup is needed while the contact geo pair is incomplete and the stored hash differs
        // from the current address hash. Storing the hash of the current getFullAddress makes this
        // false until the address changes.
        return (getContactGeoX() == null || getContactGeoY() == null) && !CacheUtils.hash(getFullAddress()).equals(getAddressHash());
    }

    @ColumnName("JBH_ACTUAL_END_DATE_TIME")
    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = actualEndDate;
    }

    @ColumnName("JBH_ACTUAL_START_DATE_TIME")
    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    @Ignore
    public void setAdditionalProperties(AdditionalPropertyCollection additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    @ColumnName("JBH_CON_ADDRESS_HASH")
    public void setAddressHash(String addressHash) {
        this.addressHash = addressHash;
    }

    @ColumnName("JBH_APPT_DATE")
    public void setAppointmentDate(Date appointmentDate) {
        this.appointmentDate = appointmentDate;
        // Clears the cached due date so the next getDueDate call re-runs its fallback order with
        // the new value.
        this.dueDate = null;
    }

    @ColumnName("JBH_APPT_END_DATE_TIME")
    public void setAppointmentEndDate(Date appointmentEndDate) {
        this.appointmentEndDate = appointmentEndDate;
    }

    @ColumnName("JBH_APPT_KEPT")
    public void setAppointmentKept(Boolean appointmentKept) {
        this.appointmentKept = appointmentKept;
    }

    @ColumnName("JBH_APPT_NARRATIVE")
    public void setAppointmentNarrative(String appointmentNarrative) {
        this.appointmentNarrative = appointmentNarrative;
    }

    @ColumnName("JBH_APPT_REASON_CODE")
    public void setAppointmentReasonCode(String appointmentReasonCode) {
        this.appointmentReasonCode = appointmentReasonCode;
    }

    @ColumnName("JBH_APPT_SLOT")
    public void setAppointmentSlot(String appointmentSlot) {
        this.appointmentSlot = appointmentSlot;
    }

    @ColumnName("JBH_APPT_START_DATE_TIME")
    public void setAppointmentStartDate(Date appointmentStartDate) {
        this.appointmentStartDate = appointmentStartDate;
    }

    @ColumnName("JBH_CON_CACHED_LATITUDE")
    public void setCachedLatitude(Double cachedLatitude) {
        this.cachedLatitude = cachedLatitude;
    }

    @ColumnName("JBH_CON_CACHED_LONGITUDE")
    public void setCachedLongitude(Double cachedLongitude) {
        this.cachedLongitude = cachedLongitude;
    }

    @ColumnName("JBH_CAT_ID")
    public void setCatalogueId(Integer catalogueId) {
        this.catalogueId = catalogueId;
    }

    @ColumnName("JBH_CLIENT_REF")
    public void setClientReference(String clientReference) {
        this.clientReference = clientReference;
    }

    @ColumnName("JBH_COMPANY")
    public void setCompany(String company) {
        this.company = company;
    }

    @ColumnName("JBH_COMPLETE")
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    @ColumnName("JBH_DATE_COMPLETE")
    public void setCompletedDate(Date completedDate) {
        this.completedDate = completedDate;
    }

    @ColumnName("JBH_CON_ADDRESS_1")
    public void setContactAddress1(String contactAddress1) {
        this.contactAddress1 = contactAddress1;
    }

    @ColumnName("JBH_CON_ADDRESS_2")
    public void setContactAddress2(String contactAddress2) {
        this.contactAddress2 = contactAddress2;
    }

    @ColumnName("JBH_CON_ADDRESS_3")
    public void setContactAddress3(String contactAddress3) {
        this.contactAddress3 = contactAddress3;
    }

    @ColumnName("JBH_CON_ADDRESS_4")
    public void setContactAddress4(String contactAddress4) {
        this.contactAddress4 = contactAddress4;
    }

    @ColumnName("JBH_CON_ADDRESS_5")
    public void setContactAddress5(String contactAddress5) {
        this.contactAddress5 = contactAddress5;
    }

    @ColumnName("JBH_CON_ADDRESS_NAME")
    public void setContactAddressName(String contactAddressName) {
        this.contactAddressName = contactAddressName;
    }

    @ColumnName("JBH_CON_DOB")
    public void setContactDateOfBirth(Date contactDateOfBirth) {
        this.contactDateOfBirth = contactDateOfBirth;
    }

    @ColumnName("JBH_CON_DOD")
    public void setContactDateOfDeath(Date contactDateOfDeath) {
        this.contactDateOfDeath = contactDateOfDeath;
    }

    @ColumnName("JBH_CON_EMAIL")
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    @ColumnName("JBH_CON_GENDER")
    public void setContactGender(String contactGender) {
        this.contactGender = contactGender;
    }

    @ColumnName("JBH_CON_GEO_X")
    public void setContactGeoX(Double contactGeoX) {
        this.contactGeoX = contactGeoX;
    }

    @ColumnName("JBH_CON_GEO_Y")
    public void setContactGeoY(Double contactGeoY) {
        this.contactGeoY = contactGeoY;
    }

    @ColumnName("JBH_CON_GUID")
    public void setContactGuid(UUID contactGuid) {
        this.contactGuid = contactGuid;
    }

    @ColumnName("JBH_CON_ID")
    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    @ColumnName("JBH_CON_ID_LABEL")
    public void setContactIdLabel(String contactIdLabel) {
        this.contactIdLabel = contactIdLabel;
    }

    @ColumnName("JBH_CON_PHONE_MOBILE")
    public void setContactMobilePhone(String contactMobilePhone) {
        this.contactMobilePhone = contactMobilePhone;
    }

    @ColumnName("JBH_CON_NAME")
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @ColumnName("JBH_CON_PARENT_REF")
    public void setContactParentReference(String contactParentReference) {
        this.contactParentReference = contactParentReference;
    }

    @ColumnName("JBH_CON_PHONE")
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    @ColumnName("JBH_CON_POST_CODE")
    public void setContactPostCode(String contactPostCode) {
        this.contactPostCode = contactPostCode;
    }

    @ColumnName("JBH_CON_PREF_NAME")
    public void setContactPreferredName(String contactPreferredName) {
        this.contactPreferredName = contactPreferredName;
    }

    @ColumnName("JBH_CON_REF")
    public void setContactReference(String contactReference) {
        this.contactReference = contactReference;
    }

    @ColumnName("JBH_CON_TITLE")
    public void setContactTitle(String contactTitle) {
        this.contactTitle = contactTitle;
    }

    @ColumnName("JBH_CON_TYPE")
    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    @ColumnName("JBH_CON_URL")
    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    @ColumnName("JBH_CON_PHONE_WORK")
    public void setContactWorkPhone(String contactWorkPhone) {
        this.contactWorkPhone = contactWorkPhone;
    }

    @ColumnName("JBH_CREATED_DATE")
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
        // Created date is the last fallback for the due date, so the cache is cleared here too.
        this.dueDate = null;
    }

    @ColumnName("JBH_DESCRIPTION")
    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @ColumnName("JBH_DURATION")
    public void setEstimatedDuration(Integer estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    @ColumnName("JBH_GUID")
    @PrimaryKey
    @Override
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("JBH_HAS_PENDING_TASKS")
    public void setHasPendingTasks(boolean hasPendingTasks) {
        this.hasPendingTasks = hasPendingTasks;
    }

    @ColumnName("JBH_ORIGIN")
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @ColumnName("JBH_PENDING_END_DATE_TIME")
    @Override
    public void setPendingEndDate(Date pendingEndDate) {
        this.pendingEndDate = pendingEndDate;
    }

    @ColumnName("JBH_PENDING_DURATION")
    @Override
    public void setPendingEstimatedDuration(Integer pendingEstimatedDuration) {
        this.pendingEstimatedDuration = pendingEstimatedDuration;
    }

    @ColumnName("JBH_PENDING_OPERATION")
    @Override
    public void setPendingOperation(DiaryUpdateOperation diaryUpdateOperation) {
        this.diaryUpdateOperation = diaryUpdateOperation;
    }

    @ColumnName("JBH_PENDING_START_DATE_TIME")
    @Override
    public void setPendingStartDate(Date pendingStartDate) {
        this.pendingStartDate = pendingStartDate;
    }

    @ColumnName("JBH_DATE_PRINT")
    public void setPrintedDate(Date printedDate) {
        this.printedDate = printedDate;
    }

    @ColumnName("JBH_PRIORITY")
    public void setPriority(String priority) {
        this.priority = priority;
    }

    @ColumnName("JBH_DATE_RECVD")
    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    @ColumnName("JBH_JOB_REF")
    public void setReference(String reference) {
        this.reference = reference;
    }

    @ColumnName("JBH_DATE_REQD")
    public void setRequiredDate(Date requiredDate) {
        this.requiredDate = requiredDate;
        // Required date feeds the due date fallback, so the cache must be cleared.
        this.dueDate = null;
    }

    @ColumnName("JBH_DATE_RESP")
    public void setResponseDate(Date responseDate) {
        this.responseDate = responseDate;
        // Response date ranks above required date in the due date fallback, so the cache is
        // cleared.
        this.dueDate = null;
    }

    @ColumnName("JBH_RETRIEVED")
    public void setRetrieved(boolean retrieved) {
        this.retrieved = retrieved;
    }

    @ColumnName("JBH_RETRIEVED_DATE")
    public void setRetrievedDate(Date retrievedDate) {
        this.retrievedDate = retrievedDate;
    }

    @ColumnName("JBH_SCHED_END_DATE_TIME")
    public void setScheduleEndDate(Date scheduleEndDate) {
        this.scheduleEndDate = scheduleEndDate;
    }

    @ColumnName("JBH_SCHED_START_DATE_TIME")
    public void setScheduleStartDate(Date scheduleStartDate) {
        this.scheduleStartDate = scheduleStartDate;
        // Schedule start is the first due date source when no pending dates exist, so the cache is
        // cleared.
        this.dueDate = null;
    }

    @ColumnName("JBH_SELECTED_FILTERS")
    public void setSelectedFilters(String selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    @ColumnName("JBH_SPECIAL_INST")
    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    @Ignore
    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    @ColumnName("JBH_STAT_CHANGE_DATE")
    public void setStatusChangeDate(Date statusChangeDate) {
        // Seconds are cleared through DiaryUtils before storing; a null date is stored unchanged.
        if (statusChangeDate != null)
            DiaryUtils.clearSeconds(statusChangeDate);
        this.statusChangeDate = statusChangeDate;
    }

    @ColumnName("JBH_STA_GUID")
    @Indexed
    public void setStatusGuid(UUID statusGuid) {
        this.statusGuid = statusGuid;
    }

    @Ignore
    public void setTasks(List<Task> tasks) {
        // The list is cast to ArrayList before being wrapped, so passing any other List
        // implementation throws ClassCastException.
        this.tasks = new TaskList((ArrayList) tasks);
    }

    @ColumnName("JBH_USR_ID")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Ignore
    @Override
    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    @ColumnName("JBH_WKT_GUID")
    public void setWorkTypeGuid(UUID workTypeGuid) {
        this.workTypeGuid = workTypeGuid;
    }

    public boolean showAppointmentKeptConfirmation() {
        // Confirmation is shown for any appointment when there is no work type, and otherwise only
        // if the work type asks for it.
        return hasAppointment() && (workType == null || workType.isShowAppointmentKeptConfirmation());
    }

    public void sortTitleByLength(List<String> list) {
        // Sorts in place, longest first; Collections.sort is stable, so titles of equal length
        // keep their array order.
        Collections.sort(list, (a, b) -> {
            if (a.length() > b.length()) {
                return -1;
            } else if (a.length() < b.length()) {
                return 1;
            } else {
                return 0;
            }
        });
    }

    public void updateTask(Task task) {
        // Tasks whose visit guid differs are ignored; guid and tasks must both be set, or this
        // throws NullPointerException.
        if (this.guid.equals(task.getVisitGuid())) {
            this.tasks.addOrUpdate(task);
        }
    }

    public String getAppointmentString(boolean includeTime) {
        // The slot, when present, follows the date in parentheses, so a slot S gives "<date> (S)".
        String appointment = String.format("%1$s", this.getAppointmentDateString(includeTime));
        if (!StringUtils.isEmpty(this.getAppointmentSlot()))
            appointment += String.format(" (%1$s)", this.getAppointmentSlot());
        return appointment;
    }

    private List<String> removeFormatting(List<String> lines) {
        // Builds a new list in the same order, leaving the input list untouched.
        List<String> res = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            res.add(removeFormatting(lines.get(i)));
        }
        return res;
    }

    private String removeFormatting(String str) {
        if (StringUtils.isEmpty(str)) {
            return str;
        }
        String res = "";
        // Newlines are removed first, so "12 High St,\n" becomes "12 High St," before the comma
        // check.
        String tmpText = str.replaceAll("\n", "");
        // For text longer than one character, one trailing and then one leading comma are dropped.
        // A lone character is kept unless it is a comma, which yields an empty string. Trimming
        // comes last, so "abc, " keeps its comma and becomes "abc,".
        if (tmpText.length() > 1) {
            res = tmpText.endsWith(",") ? tmpText.substring(0, tmpText.length() - 1) : tmpText;
            if (res.startsWith(",")) {
                res = res.substring(1);
            }
        } else if (!tmpText.startsWith(",")) {
            res = tmpText;
        }
        return res.trim();
    }
}
