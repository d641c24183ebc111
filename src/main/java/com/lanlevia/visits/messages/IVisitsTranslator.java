/*
 * Declares the conversions from visit entities, the user's profile and user attributes into
 * outbound messages, one method per request kind, plus helpers that turn tasks and additional
 * properties into their message types. translateTasks returns the VisitTaskType list that the
 * complete and update visit methods accept, so its output can feed them.
 */
package com.lanlevia.visits.messages;

import messaging.OutboundMessage;

import android.util.SparseArray;

import com.lanlevia.common.service.CaptureLocationRequest;
import com.lanlevia.common.service.UserProfile;
import com.lanlevia.forms.messages.FormIdentityType;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public interface IVisitsTranslator {

    /**
     * Unlike the other request builders, it takes a category and no UserAttributeCollection.
     */
    OutboundMessage translateToClientCompleteVisitRequest(Visit visit, ReasonCode reason, StatusFlow statusFlow, String category, boolean isFullyComplete,
        UserProfile profile, StatusTask statusTask);

    String getApplicationKey(Visit visit, UserProfile profile);

    OutboundMessage translateToReadVisitRequest(Visit visit, UserProfile profile, UserAttributeCollection userAttributes);
    
    OutboundMessage translateToCompleteVisitRequest(Visit visit, StatusFlow statusFlow, ReasonCode reasonCode, String evidence,
        Date systemDate, boolean isFullyComplete, List<LineType> lines, List<VisitTaskType> tasks, UserProfile profile, UserAttributeCollection userAttributes,
        StatusTask statusTask);

    /**
     * Needs no visit; besides the user, the last modified date is its only input.
     */
    OutboundMessage translateToRequestVisitRequest(Date lastModifiedDate, UserProfile profile, UserAttributeCollection userAttributes);
    
    /**
     * Returns a CaptureLocationRequest rather than an OutboundMessage.
     */
    CaptureLocationRequest translateToCaptureLocationRequest(Visit visit, StatusFlow statusFlow, UserProfile profile, UserAttributeCollection userAttributes);

    OutboundMessage translateToUpdateVisitRequest(Visit visit, List<VisitTaskType> tasks, UserProfile profile, String processReference, UserAttributeCollection userAttributes);
    
    OutboundMessage translateToUpdateVisitStatusRequest(Visit visit, StatusFlow statusFlow, ReasonCode reasonCode, String evidence, UserProfile profile, UserAttributeCollection userAttributes, StatusTask statusTask);
    
    /**
     * Form identities are looked up by UUID, and form GUIDs by int key in a SparseArray.
     */
    List<VisitTaskType> translateTasks(List<Task> entities, HashMap<UUID, FormIdentityType> forms, SparseArray<String> formGuids);

    List<AdditionalPropertyType> translate(List<AdditionalPropertyBase> additionalProperties);
    /**
     * A single property still yields a list, the same shape the list overload returns.
     */
    List<AdditionalPropertyType> translate(AdditionalPropertyBase additionalProperty);
    
}
