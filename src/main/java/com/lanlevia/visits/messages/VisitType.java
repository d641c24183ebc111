/*
 * A full description of one visit: identity, references, contacts, status, lifecycle dates,
 * schedule, appointment, tasks and extra properties. Most optional values come in pairs of a value
 * and a boolean ...Specified flag, kept as separate fields. No getter or setter links the two, so
 * a caller who sets a date must set its flag too. The no-arg constructor sets only origin, while
 * the all-fields constructor copies each argument straight in. UpdateVisitRequest carries
 * instances of this class.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.common.messages.ContactType;
import com.lanlevia.common.messages.DateTimeRangeType;

import java.util.Date;
import java.util.List;

public class VisitType
{
	/**
	 * Null until set; the setter and the long constructor both keep the caller's list reference.
	 */
	private List<AdditionalPropertyType> additionalProperties;

	private AppointmentType appointment;

	// Reference of the visit in another catalogue
	private java.lang.String catalogueReference;
	// Client reference for the visit
	private java.lang.String clientReference;
	/**
	 * complete and completeSpecified are separate fields: a false complete with the flag false
	 * differs from an explicit false only by the flag.
	 */
	private boolean complete;
	private boolean completeSpecified;
	/**
	 * setCompletedDate leaves completedDateSpecified alone; callers set that flag on its own.
	 */
	private Date completedDate;
	// The date/time the visit was completed
	private boolean completedDateSpecified;
	/**
	 * Stored alongside createdDateSpecified; a null date with the flag true is accepted as given.
	 */
	private Date createdDate;
	// The date the visit was created
	private boolean createdDateSpecified;
	private java.lang.String description;
	/**
	 * A boxed Integer, so it is null until setDuration runs, and that setter's int parameter means
	 * it cannot put null back.
	 */
	private Integer duration;
	// Duration of the visit
	private boolean durationSpecified;
	private VisitIdentityType identity;
	/**
	 * Defaults to UNKNOWN only through the no-arg constructor.
	 */
	private java.lang.String origin;

	/**
	 * Like the other dates here, a java.util.Date kept by reference, so later changes to the
	 * caller's Date object show through this field.
	 */
	private Date printedDate;
	// Date the visit was printed
	private boolean printedDateSpecified;
	/**
	 * Free text with no fixed set of values in this class.
	 */
	private java.lang.String priority;
	private ContactType property;
	private Date receivedDate;
	// The date the visit was received
	private boolean receivedDateSpecified;
	// Required date for visit
	private Date requiredDate;
	private boolean requiredDateSpecified;
	/**
	 * Paired with responseDateSpecified, which setResponseDate leaves untouched.
	 */
	private Date responseDate;
	private boolean responseDateSpecified;
	private Date retrievedDate;
	// The date and time the visit was retrieved
	private boolean retrievedDateSpecified;
	/**
	 * retrieved has its own retrievedSpecified flag, separate from retrievedDate and its flag, so
	 * four independent fields describe retrieval.
	 */
	private boolean retrieved;
	// Flag indicating if the visit has been retrieved
	private boolean retrievedSpecified;
	/**
	 * actual is the last parameter of the long constructor; it and schedule are null until set.
	 */
	private DateTimeRangeType actual;
	private DateTimeRangeType schedule;
	private java.lang.String specialInstructions;
	/**
	 * Status is free text here, unlike the TaskStatusType enum used for tasks, and changing it
	 * does not update statusChangeDate.
	 */
	private java.lang.String status;
	private Date statusChangeDate;
	// The date of last status change, created and completed indicate the dates of those specific changes
	private boolean statusChangeDateSpecified;
	/**
	 * A ContactType like property; both are null until set.
	 */
	private ContactType supervisor;
	
	/**
	 * Holds VisitTaskType subclasses such as MenuTaskType and TextTaskType; null until set, and it
	 * keeps the list it is given.
	 */
	private List<VisitTaskType> tasks;
	
	/**
	 * Sets origin to UNKNOWN; every other field keeps its Java default, so the flags are false and
	 * duration, tasks and the dates are null.
	 */
	public VisitType()
	{
		super();
		this.origin = "UNKNOWN";
	}

	public DateTimeRangeType getActual()
	{
		return actual;
	}

	public List<AdditionalPropertyType> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	public AppointmentType getAppointment()
	{
		return appointment;
	}

	public java.lang.String getCatalogueReference()
	{
		return catalogueReference;
	}

	public java.lang.String getClientReference()
	{
		return clientReference;
	}


	public Date getCompletedDate()
	{
		return completedDate;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public java.lang.String getDescription()
	{
		return description;
	}

	public Integer getDuration()
	{
		return duration;
	}

	public VisitIdentityType getIdentity()
	{
		return identity;
	}

	public java.lang.String getOrigin()
	{
		return origin;
	}

	public Date getPrintedDate()
	{
		return printedDate;
	}

	public java.lang.String getPriority()
	{
		return priority;
	}

	public ContactType getProperty()
	{
		return property;
	}


	public Date getReceivedDate()
	{
		return receivedDate;
	}

	public Date getRequiredDate()
	{
		return requiredDate;
	}

	public Date getResponseDate()
	{
		return responseDate;
	}

	public Date getRetrievedDate()
	{
		return retrievedDate;
	}

	public DateTimeRangeType getSchedule()
	{
		return schedule;
	}

	public java.lang.String getSpecialInstructions()
	{
		return specialInstructions;
	}

	public java.lang.String getStatus()
	{
		return status;
	}

	public Date getStatusChangeDate()
	{
		return statusChangeDate;
	}

	public ContactType getSupervisor()
	{
		return supervisor;
	}
	



	/**
	 * Returns the stored list itself, so edits through it change this visit; it may return null.
	 */
	public List<VisitTaskType> getTasks()
	{
		return tasks;
	}





	public boolean isComplete()
	{
		return complete;
	}



	public boolean isCompleteSpecified()
	{
		return this.completeSpecified;
	}

	public boolean isCompletedDateSpecified()
	{
		return completedDateSpecified;
	}

	public boolean isCreatedDateSpecified()
	{
		return createdDateSpecified;
	}

	public boolean isDurationSpecified()
	{
		return durationSpecified;
	}

	public boolean isPrintedDateSpecified()
	{
		return printedDateSpecified;
	}

	public boolean isReceivedDateSpecified()
	{
		return receivedDateSpecified;
	}

	public boolean isRequiredDateSpecified()
	{
		return requiredDateSpecified;
	}

	public boolean isResponseDateSpecified()
	{
		return responseDateSpecified;
	}

	public boolean isRetrieved()
	{
		return retrieved;
	}

	public boolean isRetrievedDateSpecified()
	{
		return retrievedDateSpecified;
	}

	public boolean isRetrievedSpecified()
	{
		return retrievedSpecified;
	}

	public boolean isStatusChangeDateSpecified()
	{
		return statusChangeDateSpecified;
	}

	public void setActual(DateTimeRangeType value)
	{
		this.actual  = value;
	}

	public void setAdditionalProperties(List<AdditionalPropertyType> value)
	{
		this.additionalProperties  = value;
	}

	public void setAppointment(AppointmentType value)
	{
		this.appointment  = value;
	}

	public void setCatalogueReference(java.lang.String value)
	{
		this.catalogueReference  = value;
	}

	public void setClientReference(java.lang.String value)
	{
		this.clientReference  = value;
	}

	public void setComplete(boolean value)
	{
		this.complete  = value;
	}

	public void setCompleteSpecified(boolean value)
	{
		this.completeSpecified  = value;
	}

	public void setCompletedDate(Date value)
	{
		this.completedDate  = value;
	}

	public void setCompletedDateSpecified(boolean value)
	{
		this.completedDateSpecified  = value;
	}

	public void setCreatedDate(Date value)
	{
		this.createdDate  = value;
	}

	public void setCreatedDateSpecified(boolean value)
	{
		this.createdDateSpecified  = value;
	}

	public void setDescription(java.lang.String value)
	{
		this.description  = value;
	}

	/**
	 * Autoboxes the int into duration; durationSpecified is left unchanged and must be set
	 * separately.
	 */
	public void setDuration(int value)
	{
		this.duration  = value;
	}

	public void setDurationSpecified(boolean value)
	{
		this.durationSpecified  = value;
	}



	public void setIdentity(VisitIdentityType value)
	{
		this.identity  = value;
	}

	public void setOrigin(java.lang.String value)
	{
		this.origin  = value;
	}

	public void setPrintedDate(Date value)
	{
		this.printedDate  = value;
	}

	public void setPrintedDateSpecified(boolean value)
	{
		this.printedDateSpecified  = value;
	}

	public void setPriority(java.lang.String value)
	{
		this.priority  = value;
	}

	public void setProperty(ContactType value)
	{
		this.property  = value;
	}

	public void setReceivedDate(Date value)
	{
		this.receivedDate  = value;
	}

	public void setReceivedDateSpecified(boolean value)
	{
		this.receivedDateSpecified  = value;
	}

	public void setRequiredDate(Date value)
	{
		this.requiredDate  = value;
	}

	public void setRequiredDateSpecified(boolean value)
	{
		this.requiredDateSpecified  = value;
	}

	public void setResponseDate(Date value)
	{
		this.responseDate  = value;
	}

	public void setResponseDateSpecified(boolean value)
	{
		this.responseDateSpecified  = value;
	}

	/**
	 * Sets only retrieved; retrievedSpecified and retrievedDate stay as they were.
	 */
	public void setRetrieved(boolean value)
	{
		this.retrieved  = value;
	}

	public void setRetrievedDate(Date value)
	{
		this.retrievedDate  = value;
	}

	public void setRetrievedDateSpecified(boolean value)
	{
		this.retrievedDateSpecified  = value;
	}

	public void setRetrievedSpecified(boolean value)
	{
		this.retrievedSpecified  = value;
	}

	public void setSchedule(DateTimeRangeType value)
	{
		this.schedule  = value;
	}

	public void setSpecialInstructions(java.lang.String value)
	{
		this.specialInstructions  = value;
	}

	/**
	 * Changes only status; statusChangeDate and its flag must be set separately if the change
	 * should be dated.
	 */
	public void setStatus(java.lang.String value)
	{
		this.status  = value;
	}

	public void setStatusChangeDate(Date value)
	{
		this.statusChangeDate  = value;
	}

	public void setStatusChangeDateSpecified(boolean value)
	{
		this.statusChangeDateSpecified  = value;
	}

	public void setSupervisor(ContactType value)
	{
		this.supervisor  = value;
	}

	public void setTasks(List<VisitTaskType> value)
	{
		this.tasks  = value;
	}
	
	
	
	/**
	 * Assigns each argument to its field in the order given, with no checks or copies. duration
	 * and durationSpecified have no parameter, so they stay null and false. origin is taken as
	 * passed, with no UNKNOWN default, so null stays null. Many neighbouring parameters share
	 * types (Date and boolean pairs), so swapping two positions still compiles; for example,
	 * passing printedDate where receivedDate belongs goes unnoticed.
	 */
	public VisitType(VisitIdentityType identity, java.lang.String clientReference, java.lang.String description, ContactType property, ContactType supervisor, java.lang.String status, Date statusChangeDate, boolean statusChangeDateSpecified, Date createdDate, boolean createdDateSpecified, boolean retrieved, boolean retrievedSpecified, Date retrievedDate, boolean retrievedDateSpecified, Date printedDate, boolean printedDateSpecified, Date receivedDate, boolean receivedDateSpecified, Date responseDate, boolean responseDateSpecified, Date requiredDate, boolean requiredDateSpecified, boolean complete, boolean completeSpecified, Date completedDate, boolean completedDateSpecified, AppointmentType appointment, DateTimeRangeType schedule, java.lang.String priority, java.lang.String origin, java.lang.String specialInstructions, List<AdditionalPropertyType> additionalProperties, java.lang.String catalogueReference, 
			List<VisitTaskType> visitTasks, DateTimeRangeType actual)
	{
		super();
		this.identity = identity;
		this.clientReference = clientReference;
		this.description = description;
		this.property = property;
		this.supervisor = supervisor;
		this.status = status;
		this.statusChangeDate = statusChangeDate;
		this.statusChangeDateSpecified = statusChangeDateSpecified;
		this.createdDate = createdDate;
		this.createdDateSpecified = createdDateSpecified;
		this.retrieved = retrieved;
		this.retrievedSpecified = retrievedSpecified;
		this.retrievedDate = retrievedDate;
		this.retrievedDateSpecified = retrievedDateSpecified;
		this.printedDate = printedDate;
		this.printedDateSpecified = printedDateSpecified;
		this.receivedDate = receivedDate;
		this.receivedDateSpecified = receivedDateSpecified;
		this.responseDate = responseDate;
		this.responseDateSpecified = responseDateSpecified;
		this.requiredDate = requiredDate;
		this.requiredDateSpecified = requiredDateSpecified;
		this.complete = complete;
		this.completeSpecified = completeSpecified;
		this.completedDate = completedDate;
		this.completedDateSpecified = completedDateSpecified;
		this.appointment = appointment;
		this.schedule = schedule;
		this.priority = priority;
		this.origin = origin;
		this.specialInstructions = specialInstructions;
		this.additionalProperties = additionalProperties;
		this.catalogueReference = catalogueReference;
		// The visitTasks parameter fills the tasks field.
		this.tasks = visitTasks;
		this.actual = actual;
	}
}
