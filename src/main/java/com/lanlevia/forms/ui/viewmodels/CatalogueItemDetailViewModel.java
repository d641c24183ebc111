/*
 * Edits the questions of one catalogue group instance while the form response cache is flagged as
 * inside a catalogue. setup subscribes to ElementResponseChangedEvent, sets that flag and resolves
 * the parent group response. The handler applies each change aimed at one of the instance's
 * questions and posts the changed response to getOnRefresh. save stops listening and publishes a
 * change for the parent group, and onCleared unsubscribes and clears the flag.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.events.ElementResponseChangedEvent;
import com.lanlevia.forms.ui.FormFragmentUpdateHelper;

import java.util.LinkedHashMap;
import java.util.UUID;

public class CatalogueItemDetailViewModel extends EditorViewModel<GroupInstanceResponse> {

    private final MutableLiveData<ElementResponse> refreshElement = new MutableLiveData<>();

    /**
     * Parent group response looked up in setup; save does nothing while it is null.
     */
    private GroupElementResponse groupElementResponse;
    private Context context;

    /**
     * Only stored by setupInProgressCatalogueList and returned by its getter; nothing else in this
     * class reads it.
     */
    private LinkedHashMap<String, CatalogueElementResponses> currentCatalogueItemList;

    private final MessageHandler<ElementResponseChangedEvent> handleElementResponseChanged;

    public LinkedHashMap<String, CatalogueElementResponses> getCurrentCatalogueItemList() {
        return currentCatalogueItemList;
    }

    public LiveData<ElementResponse> getOnRefresh() {
        return refreshElement;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        aggregator.unsubscribe(ElementResponseChangedEvent.class, handleElementResponseChanged);

        // Guarded because formResponseCache may be null here; the flag reset pairs with
        // setInsideCatalogue(true) in setup.
        if (formResponseCache != null) {
            formResponseCache.setInsideCatalogue(false);
        }
    }

    @Override
    public void save() {
        if(groupElementResponse == null)
            return;

        // Stops applying answer changes before publishing, so this model no longer reacts to
        // events once its group is saved.
        aggregator.unsubscribe(ElementResponseChangedEvent.class, handleElementResponseChanged);

        ElementResponseChangedEvent event1 = new ElementResponseChangedEvent(groupElementResponse.getElement().getIdentity().getReference(), null, false);
        event1.setFormResponseCacheType( formResponseCache.getType());
        aggregator.publish(ElementResponseChangedEvent.class, event1);
    }

    public CatalogueItemDetailViewModel(@NonNull Application application, EventAggregator aggregator, Context storageManager) {
        super(application, aggregator);

        this.context = storageManager;

        //region Messages
        handleElementResponseChanged = event -> {
            ElementResponse target = null;

            // Scans the instance's questions for the event's reference; on a match the instance's
            // messages are cleared and the answer is applied with the instance's iteration.
            for (ElementResponse response : getElementResponse().getQuestions()) {
                if (response.getElement().getIdentity().getReference().equals(event.getElementReference())) {
                    target = response;

                    // Clear messages
                    ((GroupInstanceResponse)(getElementResponse())).setMessages(null);

                    FormFragmentUpdateHelper.updateAnswer(context, response, event.getValue(), event.isValidateAnswer(), event.isDirty(), getElementResponse().getIteration());
                }
            }

            // The event is marked handled even when no question matched; only a match posts a
            // refresh, and it carries the last matching response.
            event.setHandled(true);
            if (target != null) {
                refreshElement.postValue(target);
            }
        };
        //endregion

    }

    public void setup(UUID responseGuid, UUID groupResponseId, FormResponseCacheType type) {
        super.setup(responseGuid,type);
        // The handler becomes active only here, not in the constructor, and the insideCatalogue
        // flag set next is reset in onCleared.
        aggregator.subscribeDefault(ElementResponseChangedEvent.class, handleElementResponseChanged);
        formResponseCache.setInsideCatalogue(true);
        if(groupResponseId != null)
        {
            groupElementResponse = (GroupElementResponse) formResponseCache.getResponse(groupResponseId);
        }
    }

    public void setupInProgressCatalogueList(LinkedHashMap<String, CatalogueElementResponses> currentCatalogueItemList){
        this.currentCatalogueItemList = currentCatalogueItemList;
    }
}
