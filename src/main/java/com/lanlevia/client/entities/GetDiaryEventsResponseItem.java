package com.lanlevia.client.entities;

import com.lanlevia.visits.entities.DiaryItemType;

import java.util.UUID;

/**
 * <p>Object representation of a diary event item in a JSON response</p>
 */
public class GetDiaryEventsResponseItem {

    /**
     * The Id of the Diary Item
     */
    private UUID Id;

    /**
     * The timestamp
     */
    private String TimeStamp;

    /**
     * The Provider
     */
    private String Provider;

    /**
     * The Original
     */
    private String Original;

    /**
     * The Reason Code
     */
    private String ReasonCode;

    /**
     * The Reason Description
     */
    private String ReasonDescription;

    /**
     * The Reference
     */
    private String Reference;

    /**
     * The Contact
     */
    private String Contact;

    /**
     * The Location
     */
    private String Location;

    /**
     * The Priority
     */
    private String Priority;

    /**
     * The pending estimated duration
     */
    private Integer pendingEstimatedDuration;

    /**
     * The Description
     */
    private String Description;

    /**
     * The Diary Item Type
     */
    private DiaryItemType EventType;

    /**
     * The Diary Item date and time frame
     */
    private DateRange When;

    /**
     * The Duration
     */
    private int Duration;

    /**
     * Gets the Diary Id
     *
     * @return The Diary Id
     */
    public UUID getId() {
        return Id;
    }

    /**
     * Gets the Timestamp
     *
     * @return The Timestamp
     */
    public String getTimeStamp() {
        // Returned as the raw string, with no parsing or format check here.
        return TimeStamp;
    }

    /**
     * Gets the Diary Item Provider
     *
     * @return The Diary Item Provider
     */
    public String getProvider() {
        return Provider;
    }

    /**
     * Gets the Original
     *
     * @return The Original
     */
    public String getOriginal() {
        return Original;
    }

    /**
     * Gets the Reason Code
     *
     * @return The Reason Code
     */
    public String getReasonCode() {
        return ReasonCode;
    }

    /**
     * Gets the Reason Description
     *
     * @return The Reason Description
     */
    public String getReasonDescription() {
        return ReasonDescription;
    }

    /**
     * Gets the Reference
     *
     * @return The Reference
     */
    public String getReference() {
        return Reference;
    }

    /**
     * Gets the Contact
     *
     * @return The Contact
     */
    public String getContact() {
        return Contact;
    }

    /**
     * Gets the Location
     *
     * @return The Location
     */
    public String getLocation() {
        return Location;
    }

    /**
     * Gets the Priority
     *
     * @return The Priority
     */
    public String getPriority() {
        return Priority;
    }

    /**
     * Gets the Pending Estimated Duration
     *
     * @return The Pending Estimated Duration
     */
    public Integer getPendingEstimatedDuration() {
        // May return null, unlike getDuration, because the field is a boxed Integer. Unboxing it
        // into an int without a check throws NullPointerException.
        return pendingEstimatedDuration;
    }

    /**
     * Gets the Description
     *
     * @return The Description
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Gets the Diary Item Type
     *
     * @return The Diary Item Type
     */
    public DiaryItemType getEventType() {
        return EventType;
    }

    /**
     * Gets the Date/Time Range of the Diary Item
     *
     * @return The Date/Time Range of the Diary Item
     */
    public DateRange getWhen() {
        // May be null. When present, Start and End are independent and either may be null.
        return When;
    }

    /**
     * Gets the Duration of the Diary Item
     *
     * @return The Duration of the Diary Item
     */
    public int getDuration() {
        // Reads 0 when nothing was set, because an int cannot be null, so it is indistinguishable
        // from an explicit zero.
        return Duration;
    }

    /**
     * Sets the Diary Id
     *
     * @param id The Diary Id
     */
    public void setId(UUID id) {
        // Stored as given, and null is accepted.
        this.Id = id;
    }

    /**
     * Sets the Timestamp
     *
     * @param timeStamp The Timestamp
     */
    public void setTimeStamp(String timeStamp) {
        this.TimeStamp = timeStamp;
    }

    /**
     * Sets the Diary Item Provider
     *
     * @param provider The Diary Item Provider
     */
    public void setProvider(String provider) {
        this.Provider = provider;
    }

    /**
     * Sets the Original
     *
     * @param original The Original
     */
    public void setOriginal(String original) {
        this.Original = original;
    }

    /**
     * Sets the Reason Code
     *
     * @param reasonCode The Reason Code
     */
    public void setReasonCode(String reasonCode) {
        this.ReasonCode = reasonCode;
    }

    /**
     * Sets the Reason Description
     *
     * @param reasonDescription The Reason Description
     */
    public void setReasonDescription(String reasonDescription) {
        this.ReasonDescription = reasonDescription;
    }

    /**
     * Sets the Reference
     *
     * @param reference the Reference
     */
    public void setReference(String reference) {
        this.Reference = reference;
    }

    /**
     * Sets the Contact
     *
     * @param contact The Contact
     */
    public void setContact(String contact) {
        this.Contact = contact;
    }

    /**
     * Sets the Location
     *
     * @param location The Location
     */
    public void setLocation(String location) {
        this.Location = location;
    }

    /**
     * Sets the Priority
     *
     * @param priority The Priority
     */
    public void setPriority(String priority) {
        this.Priority = priority;
    }

    /**
     * Sets the Pending Estimated Duration
     *
     * @param pendingEstimatedDuration The Pending Estimated Duration
     */
    public void setPendingEstimatedDuration(Integer pendingEstimatedDuration) {
        // Null is accepted here.
        this.pendingEstimatedDuration = pendingEstimatedDuration;
    }

    /**
     * Sets the Description
     *
     * @param description The Description
     */
    public void setDescription(String description) {
        this.Description = description;
    }

    /**
     * Sets the Diary Item Duration
     *
     * @param duration The Diary Item Duration
     */
    public void setDuration(int duration) {
        // Any int, including zero or a negative value, is stored unchecked.
        this.Duration = duration;
    }

    /**
     * Sets the Date and Time Range of the Diary Item
     *
     * @param when The Date and Time Range of the Diary Item
     */
    public void setWhen(DateRange when) {
        // The range is stored by reference, so later changes to it show through getWhen.
        this.When = when;
    }

    /**
     * Sets the Diary Item Type
     *
     * @param eventType The Diary Item Type
     */
    public void setEventType(DiaryItemType eventType) {
        EventType = eventType;
    }
}
