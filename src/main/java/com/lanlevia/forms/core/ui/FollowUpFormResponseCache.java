/*
 * Response cache for the follow-up case. It reuses BaseFormResponseCache unchanged and reports
 * FOLLOW_UP, the type FormResponseCacheManager maps to IFollowUpFormResponseCache.
 */
package com.lanlevia.forms.core.ui;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.data.BaseFormResponseCache;

public class FollowUpFormResponseCache extends BaseFormResponseCache implements IFollowUpFormResponseCache {

    public FollowUpFormResponseCache(EventAggregator eventAggregator) {
        super(eventAggregator);
    }

    @Override
    public FormResponseCacheType getType() {
        return FormResponseCacheType.FOLLOW_UP;
    }
}
