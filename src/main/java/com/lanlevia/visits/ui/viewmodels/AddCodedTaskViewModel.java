/*
 * Builds a catalogue form for adding tasks to one visit, then turns the answer to its first
 * question into tasks. The tasks are added only if the visit stays within the configured task
 * limit. setup loads the visit and watches it for sync changes, and each load builds a fresh form,
 * answers question 0 and subscribes to change events for that element. The view observes the form,
 * close and error LiveData, and onCleared removes the event subscription and the sync listener.
 */
package com.lanlevia.visits.ui.viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.events.ElementResponseChangedEvent;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitHelper;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.ICatalogueFormProvider;
import com.lanlevia.visits.service.task.AddTasksRequest;

import java.util.List;
import java.util.UUID;

public class AddCodedTaskViewModel extends AndroidViewModel {

    private MutableLiveData<FormResponse> formResponseLiveData = new MutableLiveData<>();
    private ICatalogueFormProvider formProvider;
    private final SyncRegistry entityObserver;
    private EventAggregator eventAggregator;
    private FormResponse formResponse;
    private ElementResponse elementResponse;
    private UUID visitGuid;
    private String title;
    private UUID parentTaskGuid;
    private Visit visit;

    private MutableLiveData<Void> onClose = new MutableLiveData<>();
    private MutableLiveData<Void> onError = new MutableLiveData<>();

    /**
     * Read once at construction from the setting store, falling back to the default limit when the
     * setting is absent.
     */
    private final int taskLimit;
    /**
     * Passes only events for the element returned by answerQuestion(0), so elementResponse must be
     * set before this filter is subscribed.
     */
    private final FilterPredicate<ElementResponseChangedEvent> handleElementUpdateFilter = new FilterPredicate<ElementResponseChangedEvent>() {
        @Override
        public boolean evaluate(ElementResponseChangedEvent message) {
            return elementResponse.getElement().getIdentity().getReference().equals(message.getElementReference());
        }
    };

    /**
     * A sync change reloads the visit and runs onVisitLoaded again, which rebuilds the form.
     */
    private SyncListener visitChangeListener = () -> sendRequest(new GetVisitRequest(visitGuid), this.onVisitLoaded);

    public AddCodedTaskViewModel(@NonNull Application application,
                                 ICatalogueFormProvider formProvider,
                                 SyncRegistry entityObserver,
                                 EventAggregator eventAggregator,
                                 SettingStore settingStore) {
        super(application);
        this.formProvider = formProvider;
        this.eventAggregator = eventAggregator;
        this.entityObserver = entityObserver;
        this.taskLimit = settingStore.get(VisitHelper.TM_VISIT_TASK_LIMIT_SETTING_KEY).getInt(VisitHelper.DEFAULT_VISIT_TASK_LIMIT);
    }

    public LiveData<FormResponse> getElementResponse() {
        return formResponseLiveData;
    }

    public LiveData<Void> getOnClose() {
        return onClose;
    }

    public LiveData<Void> getOnError(){ return onError; }

    public Visit getVisit() {
        return visit;
    }

    @Override
    protected void onCleared() {
        eventAggregator.unsubscribe(ElementResponseChangedEvent.class, handleElementResponseChanged);
        entityObserver.stopListening(Visit.class, visitGuid, visitChangeListener);
    }

    public void setup(UUID visitGuid, UUID parentTaskGuid, String title) {
        this.parentTaskGuid = parentTaskGuid;
        this.title = title;
        this.visitGuid = visitGuid;
        // The visit GUID is stored before the load and the listener start because the sync
        // listener and onCleared both use it.
        sendRequest(new GetVisitRequest(visitGuid), onVisitLoaded);
        entityObserver.startListening(Visit.class, visitGuid, visitChangeListener);
    }

    private LoadCompleteListener<GetVisitRequest, GetVisitResponse> onVisitLoaded = result -> {
        visit = result.getResponse().getVisit();
        // A visit that no longer exists closes the screen instead of building a form.
        if(visit == null) {
            onClose.setValue(null);
        }
        else {
            formResponse = new FormResponse(formProvider.createForm(title, visit));
            elementResponse = formResponse.answerQuestion(0);
            eventAggregator.subscribeFiltered(ElementResponseChangedEvent.class, this.handleElementResponseChanged, handleElementUpdateFilter);
            formResponseLiveData.setValue(formResponse);
        }
    };

    private final MessageHandler<ElementResponseChangedEvent> handleElementResponseChanged = new MessageHandler<ElementResponseChangedEvent>() {
        @Override
        public void perform(ElementResponseChangedEvent message) {
            GroupElementResponse instances = (GroupElementResponse)formResponse.getQuestions().get(0);
            // The error applies only when at least one instance was added and the total exceeds
            // the limit: with limit 10, 8 existing tasks and 3 instances, 11 > 10, so the error is
            // raised and the instances are cleared without adding anything.
            if (visit.getTasks().size() + instances.getInstances().size() > taskLimit && instances.getInstances().size() > 0){
                onError.setValue(null);
                instances.getInstances().clear();
            }
            else {
                // Otherwise the answers become tasks, which are sent with no completion listener;
                // the screen closes even when no tasks were produced.
                List<Task> tasks = formProvider.translateToTask(formResponse, parentTaskGuid, visit);
                if (tasks != null && !tasks.isEmpty()) {
                    sendRequest(new AddTasksRequest(tasks), null);
                }
                onClose.setValue(null);
            }
        }
    };

}
