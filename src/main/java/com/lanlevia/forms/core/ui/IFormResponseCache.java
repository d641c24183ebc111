/*
 * Contract shared by every form response cache. It reads and updates element answers by response
 * id, adds and removes repeatable group instances, and holds the current FormResponse. It also
 * exposes busy and inside-catalogue flags. The four marker interfaces extend it so a service
 * locator can tell the cache variants apart.
 */
package com.lanlevia.forms.core.ui;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.events.ElementResponseChangedEvent;

import java.util.List;
import java.util.UUID;

public interface IFormResponseCache {
    FormResponseCacheType getType();

    ElementResponse getResponse(UUID responseId);
    /**
     * Takes the same five values that a SavedGroupInstanceResponse holds, including the tag that
     * getGroupInstanceResponseByTag takes as its key.
     */
    void addRepeatableGroupInstanceResponse(GroupElementResponse groupElementResponse, GroupInstanceResponse groupInstanceResponse, List<ElementResponse> parentElementResponses, MessageHandler<Void> action, String tag);
    /**
     * Three overloads update an answer by string response id. They differ only in the extra
     * argument: an int max, a boolean value, or a singleRefresh flag.
     */
    void updateElementAnswer(String responseId, Object value, int max);
    void updateElementAnswer(String responseId, boolean booleanValue);
    void updateElementAnswer(String responseId, Object value, boolean singleRefresh);
    void deleteElementInstance(String responseId, int max);
    FormResponse getFormResponse();
    void setFormResponse(FormResponse formResponse);
    void removeRepeatableGroupInstanceResponse(String responseId);
    SavedGroupInstanceResponse getGroupInstanceResponseByTag(String tag);
    /**
     * Returns a UUID for the element response given, which getResponse takes as its lookup key.
     */
    UUID setAccessedElementResponse(ElementResponse accessedElementResponse);
    ElementResponseChangedEvent getElementResponseChangedEvent();
    boolean isBusy();
    void setBusy(boolean busy);
    boolean isInsideCatalogue();
    void setInsideCatalogue(boolean insideCatalogue);
}
