/*
 * Response cache for the folio case. It inherits every caching operation from
 * BaseFormResponseCache and differs only in reporting FOLIO, the type FormResponseCacheManager
 * maps to IFolioFormResponseCache.
 */
package com.lanlevia.forms.core.ui;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.data.BaseFormResponseCache;

public class FolioFormResponseCache extends BaseFormResponseCache implements IFolioFormResponseCache {
    public FolioFormResponseCache(EventAggregator eventAggregator) {
        super(eventAggregator);
    }

    @Override
    public FormResponseCacheType getType() {
        return FormResponseCacheType.FOLIO;
    }
}
