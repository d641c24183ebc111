/*
 * Converts visit entities (visits, their tasks, status transitions, reason codes and nested
 * additional properties) into outbound request objects, each wrapped in an OutboundMessage
 * envelope. Most public translateTo methods first call getMessage to build the envelope, keyed by
 * user ID and visit reference and routed to the visit's work-type queue, then fill a request body
 * using private helpers. Those helpers are translateVisitIdentity, setUpdateVisitStatusBase for
 * status changes and translate(Visit, ...) for a full visit snapshot. Task lists are converted on
 * their own by translateTasks, and callers pass the result back into the complete and update
 * requests. Date-range and user conversion go to the injected ICommonTranslator, the only state
 * the class keeps.
 */
package com.lanlevia.visits.messages;

import messaging.OutboundMessage;

import android.util.SparseArray;

import com.lanlevia.R;
import com.lanlevia.common.messages.AddressType;
import com.lanlevia.common.messages.ContactExtensionType;
import com.lanlevia.common.messages.ContactType;
import com.lanlevia.common.messages.ICommonTranslator;
import com.lanlevia.common.messages.NameValuePairType;
import com.lanlevia.common.messages.VisitAssociationType;
import com.lanlevia.common.service.CaptureLocationRequest;
import com.lanlevia.common.service.UserProfile;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.messages.FormIdentityType;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.AppointmentTask;
import com.lanlevia.visits.entities.task.AssetTask;
import com.lanlevia.visits.entities.task.CodedListTask;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.FolioTask;
import com.lanlevia.visits.entities.task.FormIdentityTask;
import com.lanlevia.visits.entities.task.FormTask;
import com.lanlevia.visits.entities.task.LabelTask;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskList;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.entities.task.TextTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Holds no per-call state; every method builds new request objects from its arguments and reads,
 * but never sets, values on the Visit and task entities it is given.
 */
public class VisitsTranslator implements IVisitsTranslator {

    /**
     * Used to turn start/end date pairs into schedule or actual ranges and to turn a UserProfile
     * plus its attributes into the message user type.
     */
    private final ICommonTranslator commonTranslator;

    /**
     * The collaborator is stored without a null check, so a null value only fails when a method
     * that uses commonTranslator is called.
     */
    public VisitsTranslator(ICommonTranslator commonTranslator) {


        this.commonTranslator = commonTranslator;
    }

    /**
     * Appends exactly one name/value pair carrying the status task's line number to the list it is
     * given; callers pass the request's metadata list. For a task numbered 7 the pair is
     * TM-TASKLINENO=7. A null statusTask leaves the list unchanged.
     */
    private void addMetadata(ArrayList<NameValuePairType> metadata, StatusTask statusTask) {
        if(statusTask == null) return;

        int taskNo = statusTask.getTaskNumber();
        metadata.add(new NameValuePairType("TM-TASKLINENO", Integer.toString(taskNo)));
    }

    /**
     * Resolves the form identity for a form-backed task by casting it to FormIdentityTask, so any
     * other task type throws ClassCastException. A stored form result GUID takes priority and is
     * looked up in guidToFormIdentityMap. If that GUID is present but not in the map, the result
     * is null and the form ID is not tried. Only when there is no result GUID but a form ID exists
     * is a new identity built from formIdToGuidMap, with 0 as its second argument. An unknown ID
     * yields a null GUID, because SparseArray.get returns null for missing keys.
     */
    private FormIdentityType getFormIdentityType(HashMap<UUID, FormIdentityType> guidToFormIdentityMap,
                                                 SparseArray<String> formIdToGuidMap,
                                                 Task task) {

        FormIdentityTask formIdentityTask = (FormIdentityTask)task;

        FormIdentityType formIdentityType = null;

        if(formIdentityTask.getFormResultGuid() != null) {
            formIdentityType = guidToFormIdentityMap.get(formIdentityTask.getFormResultGuid());
        }
        else if(formIdentityTask.hasFormId()){
            String formGuid = formIdToGuidMap.get(formIdentityTask.getFormId());
            formIdentityType = new FormIdentityType(formGuid, 0);
        }

        return formIdentityType;
    }

    /**
     * Maps the visit status's action one-to-one onto the message enum; any action not listed falls
     * to None. Needs visit.getStatus() to be non-null.
     */
    private StatusActionType getStatusActionType(Visit visit) {

        switch (visit.getStatus().getStatusAction()) {
            case NotStarted:
                return StatusActionType.NotStarted;
            case Complete:
                return StatusActionType.Complete;
            case Cancelled:
                return StatusActionType.Cancelled;
            case Started:
                return StatusActionType.Started;
            case Held:
                return StatusActionType.Held;
            case Travelling:
                return StatusActionType.Travelling;
            case CompleteWithOmit:
                return StatusActionType.CompleteWithOmit;
            default:
                return StatusActionType.None;
        }
    }

    /**
     * Collects each task's number in list order (duplicates kept) as the request's lines. When the
     * visit has no task list, setLines is never called, so the request keeps whatever lines it
     * started with.
     */
    private void setLinesOnUpdateVisitStatusRequest(Visit visit, UpdateVisitStatusRequest update) {
        List<Integer> lines = new ArrayList<Integer>();
        TaskList tasks = visit.getTasks();
        if(tasks != null) {
            for(Task task : tasks) {
                lines.add(task.getTaskNumber());
            }
            update.setLines(lines);
        }

    }

    /**
     * Fills the fields shared by complete and update-status requests, which is why both request
     * types are passed in as UpdateVisitStatusBase. Both the from and to statuses of the flow are
     * dereferenced without a null check.
     */
    private void setUpdateVisitStatusBase(final UpdateVisitStatusBase status,
                                          final Visit visit,
                                          final StatusFlow statusFlow,
                                          final ReasonCode statusReasonCode,
                                          final String notes,
                                          final UserProfile user,
                                          UserAttributeCollection userAttributeCollection) {
        status.setDate(visit.getStatusChangeDate());
        status.setFromStatus(statusFlow.getFromStatus().getCode());
        status.setToStatus(statusFlow.getToStatus().getCode());
        status.setIdentity(translateVisitIdentity(visit, user, userAttributeCollection));
        status.setProcessReference(statusFlow.getProcessReference());
        // A missing reason code sends both code and description as null rather than leaving one of
        // them set.
        status.setReasonCode(statusReasonCode != null ? statusReasonCode.getCode() : null);
        status.setReasonDescription(statusReasonCode != null ? statusReasonCode.getDescription() : null);
        status.setNotes(notes);
        status.setAction(getStatusActionType(visit));
        // The action is always flagged as specified, even when it maps to None.
        status.setActionSpecified(true);
        // The actual range is only sent when the visit reports actual dates; otherwise the field
        // is left unset.
        if (visit.hasActualDates())
            status.setActual(commonTranslator.translate(visit.getActualStartDate(), visit.getActualEndDate()));
    }

    /**
     * Builds the full visit snapshot used by update requests, combining identity, contact,
     * appointment, date ranges, additional properties and the given translated tasks.
     */
    private VisitType translate(final Visit visit,
                                final List<VisitTaskType> visitTasks,
                                final UserProfile user,
                                final String catalogueReference,
                                UserAttributeCollection userAttributeCollection) {
        final VisitType visitType = new VisitType();

        visitType.setIdentity(translateVisitIdentity(visit, user, userAttributeCollection));

        // Each nullable date is copied together with its Specified flag only when it is present,
        // so an absent date leaves both the value and the flag unset.
        if (visit.getCreatedDate() != null) {
            visitType.setCreatedDateSpecified(true);
            visitType.setCreatedDate(visit.getCreatedDate());
        }
        visitType.setDescription(visit.getDescription());
        visitType.setProperty(translateContact(visit));
        visitType.setStatus(visit.getStatus().getCode());
        visitType.setClientReference(visit.getClientReference());
        if (visit.getStatusChangeDate() != null) {
            visitType.setStatusChangeDateSpecified(true);
            visitType.setStatusChangeDate(visit.getStatusChangeDate());
        }
        // Retrieved and complete are plain flags, so their Specified markers are set
        // unconditionally.
        visitType.setRetrievedSpecified(true);
        visitType.setRetrieved(visit.isRetrieved());

        if (visit.getRetrievedDate() != null) {
            visitType.setRetrievedDateSpecified(true);
            visitType.setRetrievedDate(visit.getRetrievedDate());
        }
        if (visit.getPrintedDate() != null) {
            visitType.setPrintedDateSpecified(true);
            visitType.setPrintedDate(visit.getPrintedDate());
        }
        if (visit.getReceivedDate() != null) {
            visitType.setReceivedDateSpecified(true);
            visitType.setReceivedDate(visit.getReceivedDate());
        }
        if (visit.getResponseDate() != null) {
            visitType.setResponseDateSpecified(true);
            visitType.setResponseDate(visit.getResponseDate());
        }
        if (visit.getRequiredDate() != null) {
            visitType.setRequiredDateSpecified(true);
            visitType.setRequiredDate(visit.getRequiredDate());
        }
        visitType.setCompleteSpecified(true);
        visitType.setComplete(visit.isComplete());
        if (visit.getCompletedDate() != null) {
            visitType.setCompletedDateSpecified(true);
            visitType.setCompletedDate(visit.getCompletedDate());
        }
        visitType.setAppointment(translateAppointment(visit));

        // A schedule is sent only when both ends exist; a visit with only a start date sends no
        // schedule at all.
        if (visit.getScheduleStartDate() != null && visit.getScheduleEndDate() != null)
            visitType.setSchedule(commonTranslator.translate(visit.getScheduleStartDate(), visit.getScheduleEndDate()));
        if (visit.hasActualDates())
            visitType.setActual(commonTranslator.translate(visit.getActualStartDate(), visit.getActualEndDate()));
        visitType.setPriority(visit.getPriority());
        visitType.setOrigin(visit.getOrigin());
        visitType.setSpecialInstructions(visit.getSpecialInstructions());

        // Additional properties go through the list translate, which returns null for an empty
        // list.
        if (visit.hasAdditionalProperties())
            visitType.setAdditionalProperties(translate(visit.getAdditionalProperties()));

        if (catalogueReference != null)
            visitType.setCatalogueReference(catalogueReference);

        // An empty task list is treated like null and leaves tasks unset, rather than sending an
        // empty collection.
        if (visitTasks != null && visitTasks.size() > 0)
            visitType.setTasks(visitTasks);

        if (visit.getEstimatedDuration() != null) {
            visitType.setDurationSpecified(true);
            visitType.setDuration(visit.getEstimatedDuration());
        }

        return visitType;
    }


    private List<String> translateAddressLines(Visit visit) {
        List<String> strings = new ArrayList<String>();
        if (!StringUtils.isEmpty(visit.getContactAddress1()))
            strings.add(visit.getContactAddress1());
        if (!StringUtils.isEmpty(visit.getContactAddress2()))
            strings.add(visit.getContactAddress2());
        if (!StringUtils.isEmpty(visit.getContactAddress3()))
            strings.add(visit.getContactAddress3());
        if (!StringUtils.isEmpty(visit.getContactAddress4()))
            strings.add(visit.getContactAddress4());
        if (!StringUtils.isEmpty(visit.getContactAddress5()))
            strings.add(visit.getContactAddress5());
        return strings;
    }

    /**
     * Returns null when the visit has no appointment date, which drops the slot, schedule, kept
     * flag, reason and narrative even if they are set.
     */
    private AppointmentType translateAppointment(Visit visit) {
        AppointmentType appointmentType = null;
        
        if (visit.getAppointmentDate() != null) {
            appointmentType = new AppointmentType();
            appointmentType.setDate(visit.getAppointmentDate());
            appointmentType.setSlot(visit.getAppointmentSlot());
            // As with the visit schedule, both appointment start and end are required before a
            // schedule is sent.
            if (visit.getAppointmentStartDate() != null && visit.getAppointmentEndDate() != null)
                appointmentType.setSchedule(commonTranslator.translate(visit.getAppointmentStartDate(), visit.getAppointmentEndDate()));
            // Kept is a nullable value here, and its Specified flag is set only when a value
            // exists.
            if (visit.isAppointmentKept() != null) {
                appointmentType.setKeptSpecified(true);
                appointmentType.setKept(visit.isAppointmentKept());
            }
            appointmentType.setReasonCode(visit.getAppointmentReasonCode());
            appointmentType.setNarrative(visit.getAppointmentNarrative());
        }
        return appointmentType;
    }

    /**
     * Appointment tasks carry only the common task fields set by translateTask.
     */
    private AppointmentTaskType translateAppointmentTask(AppointmentTask task){
        AppointmentTaskType type = new AppointmentTaskType();
        translateTask(task, type);
        return type;
    }

    /**
     * The form identity comes from getFormIdentityType. The second constructor argument is the
     * task's form result GUID as text, or null when it has none.
     */
    private AssetTaskType translateAssetTask(HashMap<UUID, FormIdentityType> guidToFormIdentityMap, SparseArray<String> formIdToGuidMap, Task task) {
        FormIdentityType formIdentityType = getFormIdentityType(guidToFormIdentityMap, formIdToGuidMap, task);
        AssetTask assetTask = (AssetTask)task;
        AssetTaskType type = new AssetTaskType(formIdentityType, assetTask.getFormResultGuid() == null ? null : assetTask.getFormResultGuid().toString());
        translateTask(task, type);
        return type;
    }

    private CodedListTaskType translateCodedListTask(final CodedListTask task) {
        CodedListTaskType type = new CodedListTaskType();
        translateTask(task, type);
        return type;
    }

    /**
     * Each numeric value is narrowed to float with a cast before being set. Common fields are
     * filled last by translateTask.
     */
    private CodedTaskType translateCodedTask(final CodedTask task) {
        CodedTaskType type = new CodedTaskType();
        type.setCompletedQuantity((float) task.getCompletedQuantity());
        type.setQuantity((float) task.getQuantity());
        type.setTrade(task.getTrade());
        type.setCode(task.getCode());
        type.setSmv((float) task.getSmv());
        type.setPrice((float) task.getPrice());
        type.setCash((float) task.getCash());
        type.setLocationNotes(task.getLocationNotes());
        type.setRecharge(task.isRecharge());
        translateTask(task, type);
        return type;
    }

    /**
     * Always returns a contact with an address object, even when every contact field is empty. The
     * URL is written to both the address and the contact.
     */
    private ContactType translateContact(Visit visit) {
        final ContactType contactType = new ContactType();
        final AddressType addressType = new AddressType();

        if (visit.getContactGeoX() != null) {
            addressType.setGeoXSpecified(true);
            addressType.setGeoX(visit.getContactGeoX());
        }
        if (visit.getContactGeoY() != null) {
            addressType.setGeoYSpecified(true);
            addressType.setGeoY(visit.getContactGeoY());
        }

        // The address is attached before its name, postcode and URL are set; this works because
        // the same AddressType instance is filled in afterwards.
        addressType.setLines(translateAddressLines(visit));
        contactType.setAddress(addressType);
        addressType.setName(visit.getContactAddressName());
        addressType.setPostcode(visit.getContactPostCode());
        addressType.setUrl(visit.getContactUrl());

        contactType.setEmail(visit.getContactEmail());
        contactType.setGuid(visit.getContactGuid());
        contactType.setPhone(visit.getContactPhone());
        contactType.setMobilePhone(visit.getContactMobilePhone());
        contactType.setWorkPhone(visit.getContactWorkPhone());
        contactType.setName(visit.getContactName());
        contactType.setParentReference(visit.getContactParentReference());
        contactType.setReference(visit.getContactReference());
        contactType.setTitle(visit.getContactTitle());
        contactType.setType(visit.getContactType());
        contactType.setUrl(visit.getContactUrl());

        translateContactExtensionType(contactType, visit);

        return contactType;
    }

    /**
     * Attaches an extension to the contact only if at least one extension field has a value. If
     * the visit has only a gender, the extension carries just that gender; if none are present,
     * extendedProperties is left unset.
     */
    private void translateContactExtensionType(final ContactType contactType, final Visit visit) {

        final ContactExtensionType contactExtensionType = new ContactExtensionType();

        boolean isNotEmpty = false;

        if (!StringUtils.isEmpty(visit.getContactPreferredName())) {
            contactExtensionType.setPreferredName(visit.getContactPreferredName());
            isNotEmpty = true;
        }

        if (!StringUtils.isEmpty(visit.getContactID())) {
            contactExtensionType.setId(visit.getContactID());
            isNotEmpty = true;
        }

        if (!StringUtils.isEmpty(visit.getContactIdLabel())) {
            contactExtensionType.setIdLabel(visit.getContactIdLabel());
            isNotEmpty = true;
        }

        // Dates of birth and death each set their Specified flag alongside the value, and only
        // when the date is present.
        if (visit.getContactDateOfBirth() != null)
        {
            contactExtensionType.setDateOfBirth(visit.getContactDateOfBirth());
            contactExtensionType.setDateOfBirthSpecified(true);
            isNotEmpty = true;
        }

        if (visit.getContactDateOfDeath() != null)
        {
            contactExtensionType.setDateOfDeath(visit.getContactDateOfDeath());
            contactExtensionType.setDateOfDeathSpecified(true);
            isNotEmpty = true;
        }

        if (!StringUtils.isEmpty(visit.getContactGender()))
        {
            contactExtensionType.setGender(visit.getContactGender());
            isNotEmpty = true;
        }

        if(isNotEmpty)
            contactType.setExtendedProperties(contactExtensionType);

    }

    /**
     * The task's action URL is sent as the folio URL.
     */
    private FolioTaskType translateFolioTask(FolioTask task) {
        FolioTaskType type = new FolioTaskType();
        type.setFolioUrl(task.getActionUrl());
        translateTask(task, type);
        return type;
    }


    /**
     * Same shape as the asset task translation: the resolved form identity plus the form result
     * GUID as text or null.
     */
    private FormTaskType translateFormTask(HashMap<UUID, FormIdentityType> guidToFormIdentityMap, SparseArray<String> formIdToGuidMap, Task task) {
        FormIdentityType formIdentityType = getFormIdentityType(guidToFormIdentityMap, formIdToGuidMap, task);
        FormTask formTask = (FormTask)task;
        FormTaskType type = new FormTaskType(formIdentityType, (formTask).getFormResultGuid() == null ? null : formTask.getFormResultGuid().toString());
        translateTask(task, type);
        return type;
    }

    private LabelTaskType translateLabelTask(final LabelTask task) {
        final LabelTaskType type = new LabelTaskType();
        translateTask(task, type);
        return type;
    }

    /**
     * Adds the menu task's delete permission before the common fields.
     */
    private MenuTaskType translateMenuTask(final MenuTask task) {
        final MenuTaskType type = new MenuTaskType();
        type.setCanDelete(task.isCanDelete());
        translateTask(task, type);
        return type;
    }

    /**
     * Passes the status task into getFormIdentityType, which casts it to FormIdentityTask before
     * resolving the form identity.
     */
    private StatusTaskType translateStatusTask(HashMap<UUID, FormIdentityType> guidToFormIdentityMap, SparseArray<String> formIdToGuidMap, StatusTask task) {
        final StatusTaskType type = new StatusTaskType(getFormIdentityType(guidToFormIdentityMap, formIdToGuidMap, task), task.getFormResultGuid() == null ? null : task.getFormResultGuid().toString());
        translateTask(task, type);
        return type;
    }

    /**
     * Copies the fields every task type shares; each specific translator calls this after setting
     * its own fields. Additional properties are only translated when non-null, and an empty list
     * still becomes null through the list translate.
     */
    private void translateTask(final Task task, final VisitTaskType taskType) {
        taskType.setParentGuid(task.getParentGuid());
        taskType.setComplete(task.isComplete());
        taskType.setTitle(task.getTitle());
        taskType.setDescription(task.getDescription());
        taskType.setLineNo(task.getTaskNumber());
        taskType.setLocation(task.getLocation());
        taskType.setNotes(task.getNotes());
        taskType.setType(task.getTaskType());
        // The status mapping can return null for a status the switch does not handle.
        taskType.setStatus(translateTaskStatus(task.getStatus()));
        if (task.getAdditionalProperties() != null)
            taskType.setAdditionalProperties(translate(task.getAdditionalProperties()));
        taskType.setLastUpdatedDateTime(task.getLastUpdatedDateTime());
    }

    /**
     * Maps entity task status to message status. Both Completed and Submitted are sent as
     * Completed, and NotDone is sent as New. A constant not listed returns null, and a null status
     * throws NullPointerException because Java switches on enums dereference the value.
     */
    private TaskStatusType translateTaskStatus(final TaskStatus status) {
        switch (status) {
            case NotDone:
                return TaskStatusType.New;
            case InProgress:
                return TaskStatusType.InProgress;
            case Completed:
                return TaskStatusType.Completed;
            case Submitted:
                return TaskStatusType.Completed;
            case Deleted:
                return TaskStatusType.Deleted;
            case Omitted:
                return TaskStatusType.Omitted;
        }
        return null;
    }

    /**
     * Text tasks carry the two quantities, narrowed to float, plus the common fields.
     */
    private TextTaskType translateTextTask(final TextTask task) {
        TextTaskType type = new TextTaskType();
        type.setCompletedQuantity((float) task.getCompletedQuantity());
        type.setQuantity((float) task.getQuantity());
        translateTask(task, type);
        return type;
    }

    /**
     * Builds the identity block embedded in status, read and full-visit messages. It requires a
     * non-null work type, and it translates the user again on each call.
     */
    private VisitIdentityType translateVisitIdentity(final Visit visit, final UserProfile user, UserAttributeCollection userAttributeCollection) {
        VisitIdentityType visitIdentityType = new VisitIdentityType();
        visitIdentityType.setCompany(visit.getCompany());
        visitIdentityType.setGuid(visit.getGuid());
        visitIdentityType.setReference(visit.getReference());
        visitIdentityType.setWorkType(visit.getWorkType().getReference());
        visitIdentityType.setUser(commonTranslator.translate(user, userAttributeCollection));
        return visitIdentityType;
    }

    /**
     * The key is the user ID and the visit reference joined by a semicolon; user 42 with reference
     * V100 gives "42;V100". A null part is formatted as the text "null".
     */
    @Override
    public String getApplicationKey(final Visit visit, final UserProfile user) {
        return String.format("%s;%s", user.getUserID(), visit.getReference());
    }

    /**
     * Returns an envelope with only its key and queue set; each caller attaches its own body
     * afterwards.
     */
    public OutboundMessage getMessage(final Visit visit, final UserProfile user) {
        final OutboundMessage message = new OutboundMessage();

        message.setApplicationKey(getApplicationKey(visit, user));
        message.setQueueName(visit.getWorkType().getMessageQueue());

        return message;

    }

    /**
     * Converts each task by switching on its type with equals, casting it to the matching entity
     * class. Form, asset and status tasks also use the two form lookup maps. A task whose type is
     * not listed is skipped silently, so the output can be shorter than the input, and output
     * positions may not line up with input positions. A null list throws NullPointerException.
     */
    @Override
    public List<VisitTaskType> translateTasks(final List<Task> list,
                                              final HashMap<UUID, FormIdentityType> guidToFormIdentityMap, final SparseArray<String> formIdToGuidMap) {
        final List<VisitTaskType> tasks = new ArrayList<VisitTaskType>();

        for (final Task task : list)
            if (task.getTaskType().equals(TaskType.Form))
                tasks.add(translateFormTask(guidToFormIdentityMap, formIdToGuidMap, task));
            else if (task.getTaskType().equals(TaskType.Asset))
                tasks.add(translateAssetTask(guidToFormIdentityMap, formIdToGuidMap, task));
            else if (task.getTaskType().equals(TaskType.Coded))
                tasks.add(translateCodedTask((CodedTask) task));
            else if (task.getTaskType().equals(TaskType.CodedList))
                tasks.add(translateCodedListTask((CodedListTask) task));
            else if (task.getTaskType().equals(TaskType.Text))
                tasks.add(translateTextTask((TextTask) task));
            else if (task.getTaskType().equals(TaskType.Folio))
                tasks.add(translateFolioTask((FolioTask) task));
            else if (task.getTaskType().equals(TaskType.Status))
                tasks.add(translateStatusTask(guidToFormIdentityMap, formIdToGuidMap, (StatusTask) task));
            else if (task.getTaskType().equals(TaskType.Label))
                tasks.add(translateLabelTask((LabelTask) task));
            else if (task.getTaskType().equals(TaskType.Menu))
                tasks.add(translateMenuTask((MenuTask) task));
            else if (task.getTaskType().equals(TaskType.Appointment))
                tasks.add(translateAppointmentTask((AppointmentTask)task));

        return tasks;

    }

    /**
     * Builds a location-capture request tied to a status transition. The association carries the
     * work type, visit reference, company, process reference and the to and from status codes, in
     * that order.
     */
    @Override
    public CaptureLocationRequest translateToCaptureLocationRequest(Visit visit, StatusFlow statusFlow, final UserProfile user, UserAttributeCollection userAttributeCollection) {

        final CaptureLocationRequest captureRequest = new CaptureLocationRequest();

        VisitAssociationType visitAssociationType = new VisitAssociationType(visit.getWorkType().getReference(),
                visit.getReference(),
                visit.getCompany(),
                statusFlow.getProcessReference(),
                statusFlow.getToStatus().getCode(),
                statusFlow.getFromStatus().getCode());

        captureRequest.setAssociationType(visitAssociationType);
        // The association is read back through the request's getter to set its transaction fields.
        captureRequest.getAssociationType().setTransactionTime(visit.getStatusChangeDate());
        // The Java literal holds a single backslash, so a process reference P1 gives the
        // transaction type TMSTATUS\P1.
        captureRequest.getAssociationType().setTransactionType("TMSTATUS\\" + statusFlow.getProcessReference());

        // Uses the visit's current status description when the flow has no from status.
        String statusDescription = statusFlow.getFromStatus() != null ? statusFlow.getFromStatus().getDescription() : visit.getStatus().getDescription();

        // Formats a localized resource string with three positional values: the visit reference,
        // the from-status description and the to-status description.
        captureRequest.getAssociationType().setTransactionText(String.format(SettingsHolder.getSettings().getString(R.string.visits_location_tracking_text), visit.getReference(), statusDescription, statusFlow.getToStatus().getDescription()));
        captureRequest.setUserType(commonTranslator.translate(user, userAttributeCollection));
        // Key and queue are set the same way getMessage sets them on an envelope.
        captureRequest.setApplicationKey(getApplicationKey(visit, user));
        captureRequest.setQueue(visit.getWorkType().getMessageQueue());

        return captureRequest;

    }

    /**
     * Builds a lighter completion request keyed by visit GUID. Unlike
     * translateToCompleteVisitRequest it sends no identity, user, appointment, lines or tasks, and
     * takes no user attributes.
     */
    @Override
    public OutboundMessage translateToClientCompleteVisitRequest(Visit visit, ReasonCode statusReasonCode, StatusFlow statusFlow, String notes, boolean fullyComplete, final UserProfile user, final StatusTask statusTask) {
        OutboundMessage message = getMessage(visit, user);

        ClientCompleteVisitRequest request = new ClientCompleteVisitRequest();

        request.setVisitGuid(visit.getGuid());
        // As in setUpdateVisitStatusBase, a null reason code clears both the code and the
        // description.
        request.setReasonCode(statusReasonCode != null ? statusReasonCode.getCode() : null);
        request.setReasonDescription(statusReasonCode != null ? statusReasonCode.getDescription() : null);
        request.setProcessReference(statusFlow.getProcessReference());
        request.setFromStatus(statusFlow.getFromStatus().getCode());
        request.setToStatus(statusFlow.getToStatus().getCode());
        request.setNotes(notes);
        request.setDate(visit.getStatusChangeDate());
        request.setFullyComplete(fullyComplete);
        request.setAction(getStatusActionType(visit));
        request.setActionSpecified(true);

        // Metadata is filled before the request becomes the message body; it is only added when a
        // status task is given.
        addMetadata(request.getMetadata(), statusTask);
        message.setBody(request);

        return message;
    }

    /**
     * Builds the full completion request. The shared status fields come from
     * setUpdateVisitStatusBase, and lines and tasks are passed through exactly as given, without
     * filtering.
     */
    @Override
    public OutboundMessage translateToCompleteVisitRequest(Visit visit,
                                                           StatusFlow statusFlow,
                                                           ReasonCode statusReason,
                                                           String notes,
                                                           Date systemDate,
                                                           boolean fullyComplete,
                                                           List<LineType> lines,
                                                           List<VisitTaskType> visitTasks,
                                                           final UserProfile user,
                                                           UserAttributeCollection userAttributeCollection,
                                                           final StatusTask statusTask) {
        OutboundMessage message = getMessage(visit, user);

        CompleteVisitRequest completeVisitRequest = new CompleteVisitRequest();
        setUpdateVisitStatusBase(completeVisitRequest, visit, statusFlow, statusReason, notes, user, userAttributeCollection);
        completeVisitRequest.setSystemDate(systemDate);
        completeVisitRequest.setFullyComplete(fullyComplete);
        completeVisitRequest.setLines(lines);
        // The appointment is translated again from the visit, so a visit without an appointment
        // date sends null here.
        completeVisitRequest.setAppointment(translateAppointment(visit));
        addMetadata(completeVisitRequest.getMetadata(), statusTask);
        completeVisitRequest.setTasks(visitTasks);

        message.setBody(completeVisitRequest);

        return message;
    }

    /**
     * Reports that a visit was read; the read date is the visit's retrieved date and may be null.
     */
    @Override
    public OutboundMessage translateToReadVisitRequest(final Visit visit, final UserProfile user, UserAttributeCollection userAttributeCollection) {
        final OutboundMessage message = getMessage(visit, user);

        ReadVisitRequest request = new ReadVisitRequest();
        request.setReadDate(visit.getRetrievedDate());
        request.setVisit(translateVisitIdentity(visit, user, userAttributeCollection));

        message.setBody(request);

        return message;
    }

    /**
     * Requests visits for a user and date. With no visit to key on, it sets up the envelope itself
     * instead of calling getMessage.
     */
    @Override
    public OutboundMessage translateToRequestVisitRequest(Date date, final UserProfile user, UserAttributeCollection userAttributeCollection) {
        final OutboundMessage message = new OutboundMessage();

        // The key is only the user ID, without the semicolon and visit reference used elsewhere.
        message.setApplicationKey(String.valueOf(user.getUserID()));
        // The escaped literal yields the fixed queue \TM-VI\OUTPUT, not a work-type queue.
        message.setQueueName("\\TM-VI\\OUTPUT");

        RequestVisitRequest request = new RequestVisitRequest();
        request.setDate(date);
        request.setUser(commonTranslator.translate(user, userAttributeCollection));

        message.setBody(request);

        return message;
    }

    /**
     * Wraps the full visit snapshot built by translate(Visit, ...) in an update request. A null
     * catalogue reference or an empty task list leaves those fields unset.
     */
    @Override
    public OutboundMessage translateToUpdateVisitRequest(final Visit visit,
                                                         final List<VisitTaskType> visitTasks,
                                                         final UserProfile user,
                                                         final String catalogReference,
                                                         final UserAttributeCollection userAttributeCollection) {
        final OutboundMessage message = getMessage(visit, user);

        final UpdateVisitRequest request = new UpdateVisitRequest();
        request.setVisit(translate(visit, visitTasks, user, catalogReference, userAttributeCollection));

        message.setBody(request);

        return message;
    }

    /**
     * Sends a status change. The shared status fields come first, then the visit's task numbers as
     * lines, then the status task's line-number metadata when a status task is given.
     */
    @Override
    public OutboundMessage translateToUpdateVisitStatusRequest(Visit visit,
                                                               StatusFlow statusFlow,
                                                               ReasonCode statusReason,
                                                               String notes,
                                                               final UserProfile user,
                                                               UserAttributeCollection userAttributeCollection,
                                                               final StatusTask statusTask) {
        final OutboundMessage message = getMessage(visit, user);

        final UpdateVisitStatusRequest request = new UpdateVisitStatusRequest();
        setUpdateVisitStatusBase(request, visit, statusFlow, statusReason, notes, user, userAttributeCollection);
        setLinesOnUpdateVisitStatusRequest(visit, request);
        addMetadata(request.getMetadata(), statusTask);
        message.setBody(request);

        return message;
    }

    /**
     * Returns null, not an empty list, for a null or empty input. Each property can add zero, one
     * or several entries to the flat result.
     */
    @Override
    public List<AdditionalPropertyType> translate(final List<AdditionalPropertyBase> additionalProperties) {

        if (additionalProperties == null || additionalProperties.size() == 0)
            return null;

        final List<AdditionalPropertyType> additionalPropertyTypes = new ArrayList<AdditionalPropertyType>();

        for (final AdditionalPropertyBase additionalPropertyBase : additionalProperties)
            additionalPropertyTypes.addAll(translate(additionalPropertyBase));

        return additionalPropertyTypes;
    }

    /**
     * Turns one property into one or more entries. Without children it yields a single name/value
     * entry, or nothing if its definition is complex or input. With children, they are grouped by
     * instance number, and each distinct instance gets its own entry that repeats this property's
     * name and value and holds that group's translated children.
     */
    @Override
    public List<AdditionalPropertyType> translate(final AdditionalPropertyBase additionalPropertyBase) {
        final List<AdditionalPropertyType> additionalPropertyTypes = new ArrayList<AdditionalPropertyType>();
        AdditionalPropertyType additionalProperty = new AdditionalPropertyType();

        additionalProperty.setName(additionalPropertyBase.getDefinition().getName());
        additionalProperty.setValue(additionalPropertyBase.getValue());

        additionalPropertyTypes.add(additionalProperty);

        if (additionalPropertyBase.getProperties() != null && additionalPropertyBase.getProperties().size() != 0) {
            // Sorting a copy keeps the entity's own child list in its original order.
            final List<AdditionalPropertyBase> additionalProperties = new ArrayList<AdditionalPropertyBase>(additionalPropertyBase.getProperties());

            // Orders children by ascending instance. Collections.sort is stable, so children that
            // share an instance keep their relative order.
            Collections.sort(additionalProperties, (additionalPropertyBase1, additionalPropertyBase2) ->
                    Integer.valueOf(additionalPropertyBase1.getInstance()).compareTo(
                            Integer.valueOf(additionalPropertyBase2.getInstance())));

            // Seeding with the first instance lets the first group attach to the entry created
            // above instead of starting a new one. Children with instances [2, 1, 1] sort to [1,
            // 1, 2]: the first entry gets both instance-1 children, and a second entry with the
            // same name and value gets the instance-2 child.
            int instance = additionalProperties.get(0).getInstance();
            for (final AdditionalPropertyBase child : additionalProperties) {
                if (instance != child.getInstance()) {
                    instance = child.getInstance();
                    additionalProperty = new AdditionalPropertyType();
                    additionalProperty.setName(additionalPropertyBase.getDefinition().getName());
                    additionalProperty.setValue(additionalPropertyBase.getValue());
                    additionalPropertyTypes.add(additionalProperty);
                }

                // The nested list is created only when the first child of a group arrives.
                if (additionalProperty.getAdditionalProperties() == null)
                    additionalProperty.setAdditionalProperties(new java.util.ArrayList<AdditionalPropertyType>());

                // Children are translated recursively, so a child can itself add several entries
                // or none.
                additionalProperty.getAdditionalProperties().addAll(translate(child));

            }
        }
        else if (additionalPropertyBase.getDefinition().isComplex() || additionalPropertyBase.getDefinition().isInput()) {
            return new ArrayList<AdditionalPropertyType>();
        }

        return additionalPropertyTypes;
    }
}
