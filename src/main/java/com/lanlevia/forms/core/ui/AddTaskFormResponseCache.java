/*
 * Response cache for the add-task case. It keeps all of BaseFormResponseCache's behaviour and only
 * reports ADD_TASK as its type, under the marker interface that FormResponseCacheManager resolves.
 */
package com.lanlevia.forms.core.ui;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.data.BaseFormResponseCache;

public class AddTaskFormResponseCache extends BaseFormResponseCache implements IAddTaskFormResponseCache {
    public AddTaskFormResponseCache(EventAggregator eventAggregator) {
        super(eventAggregator);
    }

    @Override
    public FormResponseCacheType getType() {
        return FormResponseCacheType.ADD_TASK;
    }
}
