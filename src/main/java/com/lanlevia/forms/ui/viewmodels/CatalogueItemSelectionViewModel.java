/*
 * Backs a catalogue item picker. setup stores the source and list context, fetches the group
 * response from the chosen form response cache, marks that cache as inside a catalogue and
 * subscribes to element response changes. search sends a coded-item request for Visit sources and
 * a list-item request for any other source. Both listeners turn the results into ListItemOption
 * rows and hand them to dataLoaded, which publishes a LoadDataResult, keeps a copy in currentItems
 * and clears the loading flag. A numeric response change is matched by its iteration index to a
 * row in currentItems and published as a CatalogueQuantityUpdated. setup must run before search or
 * any event, and onCleared removes the subscription and the catalogue flag.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import com.google.common.primitives.Doubles;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.forms.core.ListItemOption;
import com.lanlevia.forms.core.OptionsDatasourceType;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.events.ElementResponseChangedEvent;
import com.lanlevia.forms.service.LoadListItemsRequest;
import com.lanlevia.forms.service.LoadListItemsResponse;
import com.lanlevia.visits.entities.Item;
import com.lanlevia.visits.service.LoadCodedItemsRequest;
import com.lanlevia.visits.service.LoadCodedItemsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CatalogueItemSelectionViewModel extends AndroidViewModel {

    /**
     * Decides the request kind in search; for Visit sources its reference is parsed as an int and
     * sent as the coded-item key.
     */
    private CatalogueEditor.Source elementSource;
    /**
     * Rows from the last completed load, in load order; the change handler indexes it by the
     * event's iteration index, so row positions must line up with iteration indices. Created empty
     * in setup.
     */
    private List<ListItemOption> currentItems;

    private String listRef;
    private UUID parentListItemGuid;
    /**
     * Group response fetched in setup; the event filter reads its element's editor on every event.
     */
    private GroupElementResponse response;

    private IFormResponseCache formResponseCache;


    public MutableLiveData<LoadDataResult> getLoadDataResult() {
        return loadedData;
    }

    /**
     * Set once per completed load, after the listener has built the rows.
     */
    private MutableLiveData<LoadDataResult> loadedData = new MutableLiveData<>();

    public MutableLiveData<CatalogueQuantityUpdated> getCatalogueQuantityUpdated() {
        return catalogueQuantityUpdated;
    }

    private MutableLiveData<CatalogueQuantityUpdated> catalogueQuantityUpdated = new MutableLiveData<>();

    public ObservableBoolean isLoading() {
        return loading;
    }

    private ObservableBoolean loading = new ObservableBoolean();
    private EventAggregator eventAggregator;
    /**
     * Runs only for events that pass the filter below; for example, an event with iteration index
     * 2 and value "3" publishes the third row of currentItems paired with "3".
     */
    private MessageHandler<ElementResponseChangedEvent> handleElementResponseChanged = event -> {
        ListItemOption selectedItem = currentItems.get(event.getIterationIndex());
        catalogueQuantityUpdated.setValue(new CatalogueQuantityUpdated(selectedItem, event.getValue()));
    };
    private final FilterPredicate<ElementResponseChangedEvent> elementResponseChangedEventEvaluation = new FilterPredicate<ElementResponseChangedEvent>() {

        @Override
        public boolean evaluate(ElementResponseChangedEvent event) {
            // Assumes the response's element is a RepeatableGroup whose group editor is a
            // CatalogueEditor; any other element type fails this cast.
            boolean isNotShowingSubElements = !((CatalogueEditor)((RepeatableGroup) response.getElement()).getGroupEditor()).isShowSubElements();
            // Doubles.tryParse returns null for text that is not a number, so "3" or "2.5" passes
            // while "" or "abc" is dropped; every event is dropped while sub-elements are shown.
            return isNotShowingSubElements && Doubles.tryParse(event.getValue().toString()) != null;
        }
    };


    public CatalogueItemSelectionViewModel(@NonNull Application application, EventAggregator eventAggregator) {
        super(application);
        this.eventAggregator = eventAggregator;
    }

    /**
     * The LoadDataResult keeps the items list itself, not currentItems, so clearing and refilling
     * currentItems does not alter what observers received.
     */
    private void dataLoaded(List<ListItemOption> items, boolean isMoreThanMax, int maxNumberOfItems, boolean showReference) {
        loadedData.setValue(new LoadDataResult(items, isMoreThanMax, maxNumberOfItems, showReference));
        currentItems.clear();
        currentItems.addAll(items);
        setLoading(false);
    }

    private OptionsDatasourceType getTranslatedSourceType() {
        OptionsDatasourceType datasourceType;
        if (elementSource.getType() == CatalogueEditor.SourceType.Visit) {
            datasourceType = OptionsDatasourceType.Visit;
        } else { //Default to List type
            datasourceType = OptionsDatasourceType.List;
        }
        return datasourceType;
    }

    private void setLoading(boolean loading){
        this.loading.set(loading);
    }

    /**
     * Builds each row from the item's description and reference and keeps the ListItem itself,
     * taking the maximum and the show-reference setting from the response.
     */
    private LoadCompleteListener<LoadListItemsRequest, LoadListItemsResponse> onItemsLoaded = new LoadCompleteListener<LoadListItemsRequest, LoadListItemsResponse>() {
        @Override
        public void loadComplete(RequestResult<LoadListItemsRequest, LoadListItemsResponse> result) {
            List<ListItemOption> items = new ArrayList<>();

            for (ListItem listItem : result.getResponse().getListItems()) {
                items.add(new ListItemOption(listItem.getDescription(), listItem.getReference(), listItem));
            }

            dataLoaded(items, result.getResponse().isMoreThanMax(), result.getResponse().getMaxNumberOfItems(), result.getResponse().isShowReference());
        }
    };

    /**
     * Uses the item code where list rows use the reference; the response gives no maximum, so
     * Integer.MAX_VALUE is passed and references are always shown.
     */
    private LoadCompleteListener<LoadCodedItemsRequest, LoadCodedItemsResponse> onCodedItemsLoaded = new LoadCompleteListener<LoadCodedItemsRequest, LoadCodedItemsResponse>() {
        @Override
        public void loadComplete(RequestResult<LoadCodedItemsRequest, LoadCodedItemsResponse> result) {
            List<ListItemOption> items = new ArrayList<>();
            for (Item item : result.getResponse().getItems()) {
                items.add(new ListItemOption(item.getDescription(), item.getCode(), item));
            }
            dataLoaded(items, result.getResponse().isMoreThanMax(), Integer.MAX_VALUE, true);
        }
    };

    public void setup(CatalogueEditor.Source elementSource, String listRef, UUID parentListItemGuid, UUID elementResponseGuid, FormResponseCacheType cacheType) {
        this.elementSource = elementSource;
        this.listRef = listRef;
        this.parentListItemGuid = parentListItemGuid;
        this.formResponseCache = FormResponseCacheManager.getFormResponseCache(cacheType);

        // Stays set until onCleared resets it.
        this.formResponseCache.setInsideCatalogue(true);

        response = (GroupElementResponse) FormResponseCacheManager.getFormResponseCache(cacheType).getResponse(elementResponseGuid);

        // Must exist before any load completes or any event arrives, since dataLoaded and the
        // change handler both use it.
        currentItems = new ArrayList<>();


        // Subscribes only after response and currentItems are set, because the filter reads
        // response and the handler reads currentItems.
        eventAggregator.subscribeFiltered(ElementResponseChangedEvent.class, handleElementResponseChanged, elementResponseChangedEventEvaluation);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Relies on setup having run; formResponseCache is null otherwise.
        eventAggregator.unsubscribe(ElementResponseChangedEvent.class, handleElementResponseChanged);
        formResponseCache.setInsideCatalogue(false);
    }

    public void search(String searchTerm) {
        // Stays true until a listener calls dataLoaded.
        setLoading(true);
        switch (getTranslatedSourceType()) {
            case Visit:
                // Integer.parseInt throws NumberFormatException when the source reference is not
                // an integer.
                sendRequest(new LoadCodedItemsRequest(Integer.parseInt(elementSource.getReference()), searchTerm), onCodedItemsLoaded);
                break;
            default:
                sendRequest(new LoadListItemsRequest(listRef, parentListItemGuid, searchTerm), onItemsLoaded);
                break;
        }
    }

}
