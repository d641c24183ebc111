/*
 * Backs a follow-up form screen for one visit. setup selects the follow-up form response cache,
 * loads the visit and watches it for sync changes. The first load that finds the visit subscribes
 * to element-change and close events and publishes the cached form response if none is published
 * yet. Element-change events update the matching question and republish it, while a close event or
 * a missing visit signals appointmentBooked. onCleared removes both subscriptions and the sync
 * listener.
 */
package com.lanlevia.visits.ui.viewmodels;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.events.ElementResponseChangedEvent;
import com.lanlevia.forms.ui.FormFragmentUpdateHelper;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.CloseFollowUpSelectionEvent;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import java.util.UUID;

public class FollowUpFormCaptureViewModel extends AndroidViewModel {

    private IFormResponseCache formResponseCache;

    private UUID visitGuid;

    /**
     * False until the first load finds the visit; after that, onVisitLoaded routes reloads to
     * liveVisitUpdated.
     */
    private boolean isVisitUpdated = false;

    private MutableLiveData<FormResponse> formResponseLiveData = new MutableLiveData<>();
    private MutableLiveData<ElementResponse> elementResponseLiveData = new MutableLiveData<>();
    private MutableLiveData<Visit> visit = new MutableLiveData<>();
    private MutableLiveData<Boolean> appointmentBooked = new MutableLiveData<>();
    private MutableLiveData<Visit> liveVisitUpdated = new MutableLiveData<>();
    private EventAggregator aggregator;
    private final SyncRegistry entityObserver;
    /**
     * Passed to FormFragmentUpdateHelper when an answer is applied to a question.
     */
    private Context context;

    /**
     * Sets the flag before reloading, as the first setup does, so loads after the first are routed
     * to liveVisitUpdated instead of setting up the form again.
     */
    private SyncListener visitChangeListener = () -> {
        isVisitUpdated = true;
        sendRequest(new GetVisitRequest(visitGuid), this.onVisitLoaded);
    };

    public FollowUpFormCaptureViewModel(@NonNull Application application, EventAggregator aggregator, SyncRegistry entityObserver, Context context) {
        super(application);
        this.aggregator = aggregator;
        this.entityObserver = entityObserver;
        this.context = context;
    }

    private final MessageHandler<ElementResponseChangedEvent> handleElementResponseChanged = new MessageHandler<ElementResponseChangedEvent>() {
        @Override
        public void perform(ElementResponseChangedEvent message) {
            ElementResponse elementResponse = null;
            // Needs the form response to be published already; every question with a matching
            // reference gets the new answer, and the last one matched is republished.
            for (ElementResponse response : formResponseLiveData.getValue().getQuestions()) {
                if (response.getElement().getIdentity().getReference().equals(message.getElementReference())) {
                    FormFragmentUpdateHelper.updateAnswer(context, response, message.getValue(), message.isValidateAnswer(), message.isDirty(), 0);
                    elementResponse = response;
                }
            }
            // The event is marked handled even when no question matched.
            message.setHandled(true);
            if (elementResponse != null)
                elementResponseLiveData.setValue(elementResponse);
        }
    };

    private final MessageHandler<CloseFollowUpSelectionEvent> handleCloseFollowUpSelectionEvent = new MessageHandler<CloseFollowUpSelectionEvent>() {
        @Override
        public void perform(CloseFollowUpSelectionEvent message) {
            // The same signal is sent when the visit cannot be found, so observers treat both as
            // the end of the screen.
            appointmentBooked.setValue(true);
        }
    };

    public IFormResponseCache getFormResponseCache() {
        return formResponseCache;
    }

    public MutableLiveData<Boolean> getOnAppointmentBooked() {
        return appointmentBooked;
    }

    public LiveData<ElementResponse> getOnRefreshElementResponse() {
        return elementResponseLiveData;
    }

    public LiveData<FormResponse> getOnRefreshFormResponse() {
        return formResponseLiveData;
    }

    public LiveData<Visit> getVisit() {
        return visit;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        aggregator.unsubscribe(ElementResponseChangedEvent.class, handleElementResponseChanged);
        aggregator.unsubscribe(CloseFollowUpSelectionEvent.class, handleCloseFollowUpSelectionEvent);
        entityObserver.stopListening(Visit.class, visitGuid, visitChangeListener);
    }

    public MutableLiveData<Visit> onVisitUpdated() {
        return liveVisitUpdated;
    }

    public void setup(UUID visitGuid) {
        this.visitGuid = visitGuid;
        // The cache must be set before the first load, because onVisitLoaded reads the form
        // response from it.
        formResponseCache = FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FOLLOW_UP);
        sendRequest(new GetVisitRequest(visitGuid), onVisitLoaded);
        entityObserver.startListening(Visit.class, visitGuid, visitChangeListener);
    }

    private LoadCompleteListener<GetVisitRequest, GetVisitResponse> onVisitLoaded = result -> {
        // Only the first load sets visit and subscribes to events, even when a change came in
        // before it completed. Later loads just publish the reloaded visit.
        if(isVisitUpdated && visit.getValue() != null) {
            liveVisitUpdated.setValue(result.getResponse().getVisit());
        }
        else {
            visit.setValue(result.getResponse().getVisit());
            // A missing visit ends the screen without subscribing to any events.
            if(visit.getValue() == null)
                appointmentBooked.setValue(true);
            else {
                isVisitUpdated = true;
                aggregator.subscribeDefault(ElementResponseChangedEvent.class, handleElementResponseChanged);
                aggregator.subscribeDefault(CloseFollowUpSelectionEvent.class, handleCloseFollowUpSelectionEvent);
                // A form response that is already published is kept rather than replaced from the
                // cache.
                if(formResponseLiveData.getValue() == null)
                    formResponseLiveData.setValue(formResponseCache.getFormResponse());
            }
        }
    };
}
