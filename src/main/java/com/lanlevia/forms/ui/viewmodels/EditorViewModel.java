/*
 * Base for editor view models that work on one form element response. setup picks the form
 * response cache for the cache type and fetches the response by GUID, cast to the subclass's
 * response type; subclasses implement save. Until setup runs, getElementResponse and
 * getFormResponseCache return null.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;

import java.util.UUID;

public abstract class EditorViewModel<TElementResponse extends ElementResponse> extends AndroidViewModel {
    /**
     * Kept for subclasses that publish or subscribe to events.
     */
    protected EventAggregator aggregator;
    protected IFormResponseCache formResponseCache;
    protected TElementResponse elementResponse;

    public EditorViewModel(@NonNull Application application, EventAggregator aggregator) {
        super(application);

        this.aggregator = aggregator;
    }

    public TElementResponse getElementResponse() {
        return elementResponse;
    }

    public IFormResponseCache getFormResponseCache() {
        return formResponseCache;
    }

    public abstract void save();

    public void setup(UUID elementResponseGuid, FormResponseCacheType cacheType) {
        this.formResponseCache = FormResponseCacheManager.getFormResponseCache(cacheType);
        // The cast is unchecked, so a response of a different ElementResponse subtype surfaces
        // only where a subclass uses it as TElementResponse.
        this.elementResponse = (TElementResponse) (formResponseCache.getResponse(elementResponseGuid));
    }
}
