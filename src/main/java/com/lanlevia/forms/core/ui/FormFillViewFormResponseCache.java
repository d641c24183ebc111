/*
 * Response cache for the form fill view. It reuses BaseFormResponseCache unchanged and reports
 * FORM, the type FormResponseCacheManager resolves through the IFormFillViewFormResponseCache
 * marker interface.
 */
package com.lanlevia.forms.core.ui;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.data.BaseFormResponseCache;

public class FormFillViewFormResponseCache extends BaseFormResponseCache implements IFormFillViewFormResponseCache {
    public FormFillViewFormResponseCache(EventAggregator eventAggregator) {
        super(eventAggregator);
    }

    @Override
    public FormResponseCacheType getType() {
        return FormResponseCacheType.FORM;
    }
}
