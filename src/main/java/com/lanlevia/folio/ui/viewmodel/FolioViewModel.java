/*
 * Keeps the folio list shown to the UI and loads it in two stages: static folios for a criteria,
 * then live folios for that same criteria, posting the display list after each stage.
 * fullFolioList gathers every loaded item. displayFolioList is derived from it either by
 * visibility or, in filtering mode started by loadElementFolios, by matching a set of element
 * folios. A sync listener registered in the constructor and removed in onCleared reloads the data
 * when either folio data type changes. staticCriteria and liveCriteria record the last criteria
 * loaded, so a repeat call with equal criteria reposts the current lists instead of sending a
 * request.
 */
package com.lanlevia.folio.ui.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.DeepLinkHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.data.FolioData;
import com.lanlevia.folio.data.FolioType;
import com.lanlevia.folio.service.FolioCriteria;
import com.lanlevia.folio.service.GetLiveFoliosRequest;
import com.lanlevia.folio.service.GetLiveFoliosResponse;
import com.lanlevia.folio.service.LoadFoliosRequest;
import com.lanlevia.folio.service.LoadFoliosResponse;
import com.lanlevia.forms.core.ElementFolio;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.shell.data.ApplicationFolioData;

import java.util.ArrayList;
import java.util.List;

import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;
import bearer.auth.CallbackHolder;

public class FolioViewModel extends AndroidViewModel {

    private final SyncRegistry entityObserver;
    private final EventAggregator eventAggregator;

    /**
     * True from loadElementFolios until restoreFullFolioList; it chooses whether loaded data is
     * filtered or rebuilt by visibility.
     */
    private boolean isFiltering;
    /**
     * Stays null until the first live response with a non-null folio list.
     */
    private List<FolioItem> liveFolioList;
    private List<FolioItem> displayFolioList = new ArrayList<>();
    private List<FolioItem> fullFolioList = new ArrayList<>();
    /**
     * The same list object is posted every time, so observers receive the mutable display list
     * itself.
     */
    private MutableLiveData<List<FolioItem>> liveDataFolioList = new MutableLiveData<>();
    private FolioCriteria staticCriteria;
    private FolioCriteria liveCriteria;

    private final SyncListener folioChangedListener = new SyncListener() {
        @Override
        public void onChanged() {
           reloadFolioData();
        }
    };

    public FolioViewModel(@NonNull Application application, SyncRegistry entityObserver, EventAggregator eventAggregator) {
        super(application);
        this.entityObserver = entityObserver;
        this.eventAggregator = eventAggregator;

        // This registration is undone in onCleared with the same classes and listener.
        entityObserver.startListeningToTypeSet(new Class[]{ApplicationFolioData.class, FolioData.class},
                folioChangedListener);
    }

    /**
     * Live items are kept even when not visible; every other type needs isVisible to be true.
     */
    private void buildDisplayList() {
        displayFolioList.clear();
        for (FolioItem item : fullFolioList) {
            if (item.isVisible() || (item.getType() == FolioType.Live)) {
                displayFolioList.add(item);
            }
        }
    }

    /**
     * Items of known type pass through. An Unknown placeholder is replaced by every loaded item
     * with the same title, so two loaded items titled "Sales" both replace one "Sales"
     * placeholder. With no match, a new Unknown item with the same title and URL is kept.
     */
    private void filterDisplayList() {
        List<FolioItem> foundList = new ArrayList<>();
        boolean found;

        for (FolioItem item : displayFolioList) {
            if (item.getType() != FolioType.Unknown) {
                foundList.add(item);
                continue;
            }

            found = false;
            for (FolioItem fullItem : fullFolioList) {
                if (item.getTitle().equals(fullItem.getTitle())) {
                    found = true;
                    foundList.add(fullItem);
                }
            }
            if (!found) {
                foundList.add(setFolioItem(item.getTitle(), item.getContentUrl(), FolioType.Unknown));
            }
        }
        displayFolioList.clear();
        displayFolioList.addAll(foundList);
    }

    /**
     * liveCriteria is recorded before the checks, so even an ignored or empty response makes later
     * calls with equal criteria skip the request.
     */
    private void handleGetLiveFoliosResponse(RequestResult<GetLiveFoliosRequest, GetLiveFoliosResponse> result, FolioCriteria criteria) {
        liveCriteria = criteria;
        // This is a reference comparison: only the result of a request built with this exact
        // criteria object is used.
        if (result.getRequest().getCriteria() != criteria) {
            return;
        }
        if (result.getResponse().getFolios() == null) {
            return;
        }
        liveFolioList = result.getResponse().getFolios();
        updateLiveFolioData();
    }

    private FolioItem setFolioItem(String title, String url, FolioType type) {
        FolioItem item = new FolioItem();
        item.setTitle(title);
        item.setContentUrl(url);
        item.setType(type);
        return item;
    }

    /**
     * Live items are appended after whatever is already in both lists; postValue lets this run
     * from a request callback.
     */
    private void updateLiveFolioData() {
        fullFolioList.addAll(liveFolioList);
        if (isFiltering) {
            filterDisplayList();
        } else {
            displayFolioList.addAll(liveFolioList);
        }
        liveDataFolioList.postValue(displayFolioList);
    }

    public void clearFolioList() {
        fullFolioList.clear();
        displayFolioList.clear();
    }

    public List<FolioItem> getFullFolioList() {
        return fullFolioList;
    }

    public MutableLiveData<List<FolioItem>> getLiveDataFolioList() {
        return liveDataFolioList;
    }

    public boolean isFiltering() {
        return isFiltering;
    }

    /**
     * Turns on filtering and rebuilds the display list from the elements in their given order.
     * setValue is used, so this must run on the main thread.
     */
    public void loadElementFolios(List<ElementFolio> elements) {
        isFiltering = true;
        displayFolioList.clear();
        FolioItem found;

        for (ElementFolio element : elements) {
            // For folio deep links the "folioname" query parameter is matched against loaded
            // titles, taking the first match or an Unknown placeholder; other links become
            // External items named after the element.
            if (DeepLinkHandler.isFolioLink(Uri.parse(element.getUrl()))) {
                String title = DeepLinkHandler.getQueryParam(Uri.parse(element.getUrl()), "folioname");
                found = null;
                for (FolioItem folio : fullFolioList) {
                    if (folio.getTitle().equals(title)) {
                        found = folio;
                        break;
                    }
                }
                displayFolioList.add(
                        found != null ? found :
                                setFolioItem(title, element.getUrl(), FolioType.Unknown)
                );
            } else {
                displayFolioList.add(setFolioItem(element.getName(), element.getUrl(), FolioType.External));
            }
        }
        liveDataFolioList.setValue(displayFolioList);
    }

    private void loadLiveFolioData(FolioCriteria criteria) {
        // For equal criteria the stored live list is appended again rather than fetched.
        if (criteria.equals(liveCriteria)) {
            if (liveFolioList != null) {
                updateLiveFolioData();
            }
            return;
        }
        sendRequest(new GetLiveFoliosRequest(criteria), (RequestResult<GetLiveFoliosRequest, GetLiveFoliosResponse> response) -> {
            // Ask for authentication first, then retry the request
            if (response.getResponse().getException() instanceof AuthRequiredException) {
                eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {
                    @Override
                    public void onSuccess() {
                        sendRequest(new GetLiveFoliosRequest(criteria), (RequestResult<GetLiveFoliosRequest, GetLiveFoliosResponse> result) -> handleGetLiveFoliosResponse(result, criteria));
                    }

                    @Override
                    public void onFail(Exception e) {
                        handleGetLiveFoliosResponse(response, criteria);
                    }
                }));
            } else {
                handleGetLiveFoliosResponse(response, criteria);
            }
        });
    }

    public void loadStaticFolioData(FolioCriteria criteria) {
        // Equal criteria only repost the current display list; no request is sent.
        if (criteria.equals(staticCriteria)) {
            if (displayFolioList != null) {
                liveDataFolioList.postValue(displayFolioList);
            }
            return;
        }
        sendRequest(new LoadFoliosRequest(criteria), new LoadCompleteListener<LoadFoliosRequest, LoadFoliosResponse>() {
            @Override
            public void loadComplete(RequestResult<LoadFoliosRequest, LoadFoliosResponse> result) {
                // staticCriteria is set when the result arrives, not when the request is sent.
                staticCriteria = criteria;
                if (result.getRequest().getCriteria() != criteria) {
                    return;
                }
                List<FolioItem> folios = result.getResponse().getFolios();
                if (folios == null) {
                    return;
                }
                fullFolioList.addAll(folios);
                if (isFiltering) {
                    filterDisplayList();
                } else {
                    buildDisplayList();
                }
                liveDataFolioList.postValue(displayFolioList);
                // The live stage starts only after static folios are added, so live items follow
                // static ones in fullFolioList.
                loadLiveFolioData(criteria);
            }
        });
    }

    @Override
    protected void onCleared() {
        entityObserver.stopListeningToTypeSet(new Class[]{ApplicationFolioData.class, FolioData.class},
                folioChangedListener);
        super.onCleared();
    }

    /**
     * Does nothing until some static criteria has been set. Clearing staticCriteria stops the
     * equality shortcut from skipping the reload. liveCriteria is kept, so the live stage
     * re-appends the stored live list instead of fetching it again.
     */
    public void reloadFolioData() {
        if (staticCriteria == null) {
            return;
        }
        fullFolioList.clear();

        FolioCriteria criteria = staticCriteria;
        staticCriteria = null;
        loadStaticFolioData(criteria);
    }

    /**
     * Leaves filtering mode and rebuilds the display list by visibility from everything loaded.
     */
    public void restoreFullFolioList() {
        isFiltering = false;
        buildDisplayList();
        liveDataFolioList.postValue(displayFolioList);
    }

    /**
     * Setting criteria here makes a later loadStaticFolioData call with equal criteria repost the
     * current list instead of loading.
     */
    public void setStaticCriteria(FolioCriteria staticCriteria) {
        this.staticCriteria = staticCriteria;
    }
}
