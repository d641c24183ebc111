/*
 * Turns visit data into JSON print data held in PrintJsonBuilder objects. It covers the visit
 * header, status and contact details, the current user with their attributes, single tasks, and
 * nested additional properties. Tasks are converted by looking up their type in a map filled by
 * the constructor. Coded tasks get pricing fields on top of the fields every task shares.
 * Additional properties recurse: a complex property becomes an array of objects grouped by
 * instance number, and any other property becomes a string field. The visit builder only adds an
 * empty "Tasks" array, so task entries must be built separately with build(Task) and appended to
 * it.
 */
package com.lanlevia.visits.printing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanlevia.common.JsonPropertyHelper;
import com.lanlevia.common.service.UserProfile;
import com.lanlevia.printing.PrintJsonBuilder;
import com.lanlevia.shell.data.UserAttributeData;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VisitPrintDataBuilder {
    /**
     * Converts one task into print JSON, so that each TaskType can be bound to its own method
     * reference.
     */
    private interface BuildTask {
        PrintJsonBuilder build(Task task);
    }

    /**
     * A task type that is not a key here makes build(Task) return null, so that task is left out
     * of the print data.
     */
    private final HashMap<TaskType, BuildTask> taskConverters = new HashMap<>();

    /**
     * Only Coded gets buildCoded; every other registered type shares buildTask. A new TaskType has
     * to be registered here or its tasks are dropped from prints.
     */
    public VisitPrintDataBuilder() {
        taskConverters.put(TaskType.Asset, this::buildTask);
        taskConverters.put(TaskType.Form, this::buildTask);
        taskConverters.put(TaskType.Coded, this::buildCoded);
        taskConverters.put(TaskType.Text, this::buildTask);
        taskConverters.put(TaskType.Folio, this::buildTask);
        taskConverters.put(TaskType.CodedList, this::buildTask);
        taskConverters.put(TaskType.Status, this::buildTask);
        taskConverters.put(TaskType.Label, this::buildTask);
        taskConverters.put(TaskType.Menu, this::buildTask);
    }

    /**
     * Starts from the common task fields and then casts. This relies on TaskType.Coded only ever
     * belonging to CodedTask instances; any other task class under that type throws
     * ClassCastException. The "Minutes" value is taken from getSmv.
     */
    private PrintJsonBuilder buildCoded(Task task) {
        PrintJsonBuilder json = buildTask(task);
        CodedTask codedTask = (CodedTask)task;
        json.addString("Code", codedTask.getCode());
        json.addDouble("Cash", codedTask.getCash());
        json.addDouble("Minutes", codedTask.getSmv());
        json.addDouble("Price", codedTask.getPrice());
        json.addString("Trade", codedTask.getTrade());
        return json;
    }

    /**
     * Groups the sub-properties of a complex property into one JSON object per instance number.
     * The passed list is sorted in place, and a new object starts whenever the instance changes.
     * For example, instances 2, 1, 2 sort to 1, 2, 2, giving two objects: the first holds one
     * property and the second holds two. A null list gives an empty array, not null.
     */
    private JsonElement buildComplex(List<AdditionalPropertyBase> value) {
        JsonArray json = new JsonArray();

        if (value != null) {
            // Starting at -1 makes the first element open an object whenever its instance is not
            // -1.
            int inst = -1;
            // Ascending by instance, using subtraction as the comparator; this mutates the
            // caller's list.
            Collections.sort(value, (a,b) -> a.getInstance() - b.getInstance());
            JsonObject obj = null;
            for (AdditionalPropertyBase subProp :value) {
                if (inst != subProp.getInstance()) {
                    inst = subProp.getInstance();
                    obj = new JsonObject();
                    json.add(obj);
                }

                buildProperty(obj, subProp);
            }
        }
        return json;
    }

    /**
     * Writes the property into parent under its definition name. A complex definition recurses
     * through buildComplex on its child list, and any other definition goes through
     * addStringOrEmpty with the raw string value. It returns parent itself so that build(List) can
     * add the filled object straight to its array.
     */
    private JsonElement buildProperty(JsonObject parent, AdditionalPropertyBase property) {
        if (property.getDefinition().isComplex()) {
            List<AdditionalPropertyBase> value = property.getProperties();
            parent.add(property.getDefinition().getName(), buildComplex(value));
        }
        else {
            String strValue = property.getValue();
            JsonPropertyHelper.addStringOrEmpty(parent, property.getDefinition().getName(), strValue);
        }

        return parent;
    }

    /**
     * The fields every task type shares. "AdditionalProperties" gets null when the task's list is
     * null or empty, because build(List) returns null in both cases.
     */
    private PrintJsonBuilder buildTask(Task task) {
        PrintJsonBuilder json = new PrintJsonBuilder();
        json.addInt("LineNo", task.getTaskNumber());
        json.addString("Type", task.getTaskType().toString());
        json.addString("Title", task.getTitle());
        json.addString("Description", task.getDescription());
        json.addDouble("Quantity", task.getQuantity());
        json.addDouble("CompletedQuantity", task.getCompletedQuantity());
        json.addString("Status", task.getDisplayStatus());
        json.add("AdditionalProperties", build(task.getAdditionalProperties()));

        return json;
    }

    /**
     * Returns null for any type with no registered converter, so callers have to null-check before
     * using the result.
     */
    public PrintJsonBuilder build(Task task) {
        BuildTask converter = taskConverters.get(task.getTaskType());
        if (converter == null)
            return null;

        return converter.build(task);
    }

    /**
     * A null or empty list both give null, not an empty array. Each top-level property gets its
     * own single-key object, whereas buildComplex merges properties that share an instance into
     * one object.
     */
    public JsonArray build(List<AdditionalPropertyBase> props) {
        if (props == null)
            return null;

        if (props.size() == 0)
            return null;

        JsonArray json = new JsonArray();
        for (AdditionalPropertyBase prop : props) {
            json.add(buildProperty(new JsonObject(), prop));
        }

        return json;
    }

    /**
     * Writes the id and name first, then each attribute; a repeated attribute name turns its value
     * into an array. Example: Skill=A, Skill=B, Skill=C. The first adds "Skill":"A". The second
     * finds the key, wraps "A" into ["A"] and appends "B". The third finds the array and appends
     * "C", giving ["A","B","C"]. An attribute named Id or Name collides the same way with the
     * fields written first.
     */
    public PrintJsonBuilder build(UserProfile user, UserAttributeCollection attributes) {
        PrintJsonBuilder json = new PrintJsonBuilder();
        json.addInt("Id", user.getUserID());
        json.addString("Name", user.getName());

        // Convert all of the user attributes into the correct form
        if (attributes != null && attributes.size() > 0) {
            for (UserAttributeData attribute : attributes) {
                String name = attribute.getAttributeName();
                if (!json.hasProperty(name)) {
                    json.addString(name, attribute.getValue());
                }
                else {
                    // The property is a list of items. We need to add this item to the JSON array
                    JsonArray array;
                    JsonElement value = json.getElement(name);
                    if (value.isJsonArray())
                        array = value.getAsJsonArray();
                    else {
                        array = new JsonArray();
                        array.add(value);
                        json.add(name, array);
                    }
                    array.add(new JsonPrimitive(attribute.getValue()));
                }
            }
        }

        return json;
    }

    /**
     * Guid is left out when null, the Status object is always added but stays empty when the visit
     * has no status, and GeoX/GeoY appear only when set. The appointment fields use the visit's
     * own string formatting with a false argument.
     */
    public PrintJsonBuilder build(Visit visit) {

        PrintJsonBuilder json = new PrintJsonBuilder();
        if (visit.getGuid() != null)
            json.addString("Guid", visit.getGuid().toString());
        json.addString("Company", visit.getCompany());
        json.addString("Reference", visit.getReference());
        json.addString("ClientReference", visit.getClientReference());
        json.addString("Description", visit.getDescription());
        json.addBoolean("HasSpecialInstructions", visit.hasSpecialInstructions());
        json.addString("SpecialInstructions", visit.getSpecialInstructions());
        json.addString("Priority", visit.getPriority());

        PrintJsonBuilder statusJson = new PrintJsonBuilder();
        if (visit.getStatus() != null) {
            statusJson.addString("Code", visit.getStatus().getCode());
            statusJson.addString("Description", visit.getStatus().getDescription());
        }
        json.addObject("Status", statusJson);

        PrintJsonBuilder contactJson = new PrintJsonBuilder();
        contactJson.addString("Reference", visit.getContactReference());
        contactJson.addString("Name", visit.getFullContactName());
        contactJson.addString("AddressName", visit.getContactAddressName());
        contactJson.addString("Address1", visit.getContactAddress1());
        contactJson.addString("Address2", visit.getContactAddress2());
        contactJson.addString("Address3", visit.getContactAddress3());
        contactJson.addString("Address4", visit.getContactAddress4());
        contactJson.addString("Address5", visit.getContactAddress5());
        contactJson.addString("PostCode", visit.getContactPostCode());
        if (visit.getContactGeoX() != null)
            contactJson.addDouble("GeoX", visit.getContactGeoX());
        if (visit.getContactGeoY() != null)
            contactJson.addDouble("GeoY", visit.getContactGeoY());

        contactJson.addString("Address", visit.getAddressLines());
        contactJson.addString("Phone", visit.getContactPhone());
        contactJson.addString("WorkPhone", visit.getContactWorkPhone());
        contactJson.addString("MobilePhone", visit.getContactMobilePhone());
        contactJson.addString("Email", visit.getContactEmail());
        contactJson.addString("Url", visit.getContactUrl());
        json.addObject("Contact", contactJson);

        json.addDate("PrintedDate", visit.getPrintedDate());
        json.addDate("ReceivedDate", visit.getReceivedDate());
        json.addDate("ResponseDate", visit.getResponseDate());
        json.addDate("RequiredDate", visit.getRequiredDate());
        json.addDate("CompletedDate", visit.getCompletedDate());
        json.addBoolean("HasAppointment", visit.hasAppointment());
        json.addString("AppointmentDate", visit.getAppointmentDateString(false));
        json.addString("Appointment", visit.getAppointmentString(false));
        json.addBoolean("AppointmentKept", visit.isAppointmentKept());
        json.addDate("ScheduleStart", visit.getScheduleStartDate());
        json.addDate("ScheduleEnd", visit.getScheduleEndDate());

        // Gets null when the visit has no additional properties.
        json.add("AdditionalProperties", build(visit.getAdditionalProperties()));

        // No "Tasks" key exists at all when the visit has no tasks, so code reading it must check
        // the same condition.
        if (visit.getTasks() != null && visit.getTasks().size() > 0)  {
            // The task entries are filled in by the print request handler
            JsonArray jsonTasks = new JsonArray();
            json.add("Tasks", jsonTasks);
        }

        return json;
    }
}
