/*
 * Keeps the state of one form response while it is being filled in. That state is the
 * FormResponse, saved repeatable-group instances looked up by tag, UUID handles for element
 * responses, and busy and catalogue flags. Each answer change or instance deletion becomes an
 * ElementResponseChangedEvent, which is stamped with the cache type and published through the
 * EventAggregator. An event that is not marked handled stays as the pending event.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.core.ui.SavedGroupInstanceResponse;
import com.lanlevia.forms.events.ElementResponseChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class BaseFormResponseCache implements IFormResponseCache {

    private final EventAggregator _eventAggregator;
    /**
     * Searched in insertion order by tag; entries sharing a tag are allowed, but lookup and
     * removal reach only the first.
     */
    private final List<SavedGroupInstanceResponse> _instances;
    private FormResponse _formResponse;
    /**
     * The last published event that was not handled, or null.
     */
    private ElementResponseChangedEvent _elementResponseChangedEvent;
    private boolean _isInsideCatalogue;
    /**
     * Lets callers pass a UUID around and get the same response object back through getResponse.
     */
    private HashMap<UUID, ElementResponse> _accessedElementResponse = new HashMap<>();
    private boolean _isBusy;

    public BaseFormResponseCache(EventAggregator eventAggregator) {
        _eventAggregator = eventAggregator;
        _instances = new ArrayList<>();
    }

    @Override
    public void addRepeatableGroupInstanceResponse(GroupElementResponse owner, GroupInstanceResponse groupInstanceResponse,
                                                   List<ElementResponse> sourceElements, MessageHandler<Void> callback, String tag) {
        _instances.add(new SavedGroupInstanceResponse(owner, groupInstanceResponse, sourceElements, callback, tag));
    }

    @Override
    public void deleteElementInstance(String referenceKey, int instance) {
        updateElementAnswer(new ElementResponseChangedEvent(referenceKey, instance));
    }

    @Override
    public ElementResponseChangedEvent getElementResponseChangedEvent() {
        return _elementResponseChangedEvent;
    }

    @Override
    public FormResponse getFormResponse() {
        return _formResponse;
    }

    @Override
    public SavedGroupInstanceResponse getGroupInstanceResponseByTag(String tag) {
        for (SavedGroupInstanceResponse sgir : _instances) {
            // Tags match without regard to case, so "Rooms" finds an instance saved as "ROOMS".
            if (sgir.getTag().equalsIgnoreCase(tag)) {
                return sgir;
            }
        }
        return null;
    }

    @Override
    public ElementResponse getResponse(UUID guid) {
        return _accessedElementResponse.get(guid);
    }

    @Override
    public boolean isBusy() {
        return _isBusy;
    }

    @Override
    public boolean isInsideCatalogue() {
        return _isInsideCatalogue;
    }

    @Override
    public void removeRepeatableGroupInstanceResponse(String tag) {
        // If no instance has the tag, remove is given null and the list is left unchanged.
        _instances.remove(getGroupInstanceResponseByTag(tag));
    }

    @Override
    public UUID setAccessedElementResponse(ElementResponse elementResponse) {
        // Matches by object identity, not equals, so registering the same response twice returns
        // its existing UUID. The scan is linear in the number of entries.
        for (UUID key : _accessedElementResponse.keySet()) {
            if (elementResponse == _accessedElementResponse.get(key)) {
                return key;
            }
        }
        UUID guid = UUID.randomUUID();
        _accessedElementResponse.put(guid, elementResponse);

        return guid;
    }

    @Override
    public void setBusy(boolean busy) {
        _isBusy = busy;
    }

    @Override
    public void setFormResponse(FormResponse formResponse) {
        _formResponse = formResponse;
        // UUIDs handed out before a new response is set no longer resolve, even if the same
        // response is set again.
        _accessedElementResponse.clear();
        _instances.clear();
        // Only clearing the response resets the busy flag and drops the pending event; setting a
        // non-null response keeps both.
        if (formResponse == null) {
            setBusy(false);
            _elementResponseChangedEvent = null;
        }
    }

    @Override
    public void setInsideCatalogue(boolean _iscatalog) {
        _isInsideCatalogue = _iscatalog;
    }

    @Override
    public void updateElementAnswer(String referenceKey, Object answer, boolean sourceIsControl) {
        updateElementAnswer(new ElementResponseChangedEvent(referenceKey, answer, sourceIsControl));
    }

    @Override
    public void updateElementAnswer(String referenceKey, boolean instanceDeleted) {
        updateElementAnswer(new ElementResponseChangedEvent(referenceKey, null, false, instanceDeleted));
    }

    @Override
    public void updateElementAnswer(String referenceKey, Object answer, int totalInstances) {
        updateElementAnswer(new ElementResponseChangedEvent(referenceKey, answer, totalInstances));
    }

    private void updateElementAnswer(ElementResponseChangedEvent e) {
        _elementResponseChangedEvent = e;
        // The cache type is set before publishing so that subscribers can tell caches apart.
        _elementResponseChangedEvent.setFormResponseCacheType(getType());
        _eventAggregator.publish(ElementResponseChangedEvent.class, _elementResponseChangedEvent);

        if (_elementResponseChangedEvent.isHandled()) {
            // A handled event is not kept as the pending one.
            _elementResponseChangedEvent = null;
        }
    }
}
