/*
 * Serializes a VisitTaskType by passing it back to Gson under its runtime class, but only for ten
 * listed subtypes; any other subtype is rejected.
 */
package com.lanlevia.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lanlevia.visits.messages.AppointmentTaskType;
import com.lanlevia.visits.messages.AssetTaskType;
import com.lanlevia.visits.messages.CodedListTaskType;
import com.lanlevia.visits.messages.CodedTaskType;
import com.lanlevia.visits.messages.FolioTaskType;
import com.lanlevia.visits.messages.FormTaskType;
import com.lanlevia.visits.messages.LabelTaskType;
import com.lanlevia.visits.messages.MenuTaskType;
import com.lanlevia.visits.messages.StatusTaskType;
import com.lanlevia.visits.messages.TextTaskType;
import com.lanlevia.visits.messages.VisitTaskType;

import java.lang.reflect.Type;

class VisitTaskTypeSerializer implements JsonSerializer<VisitTaskType> {

    @Override
    public JsonElement serialize(VisitTaskType src, Type typeOfSrc, JsonSerializationContext context) {
        // The check uses instanceof, so subclasses of these ten types are accepted too.
        if (src instanceof FormTaskType || src instanceof AssetTaskType
                || src instanceof CodedTaskType || src instanceof CodedListTaskType
                || src instanceof StatusTaskType || src instanceof TextTaskType
                || src instanceof FolioTaskType || src instanceof LabelTaskType
                || src instanceof MenuTaskType || src instanceof AppointmentTaskType){
            // The one-argument context.serialize works from src's runtime class, so each subtype's
            // own fields appear in the output, not only those declared on VisitTaskType.
            return context.serialize(src);
        }
        // Any other subtype, including a new one, throws here, so a new task type must be added to
        // the list above before it can be serialized.
        throw new IllegalArgumentException("TaskType Serialization not implemented");
    }

}
