/*
 * Maps a FormResponseCacheType to a cache instance by asking the default ServiceLocator for the
 * matching marker interface. Whether callers share one instance depends on how each interface is
 * registered there.
 */
package com.lanlevia.forms.core.ui;

import di.ServiceLocator;

public class FormResponseCacheManager {
    public static IFormResponseCache getFormResponseCache(FormResponseCacheType formResponseCacheType) {
        // A null type is rejected before the switch, which would otherwise throw a
        // NullPointerException when it unboxes the enum.
        if (formResponseCacheType == null) throw new IllegalArgumentException("FormResponseCacheType must be provided");

        switch (formResponseCacheType) {
            case ADD_TASK: return ServiceLocator.getDefault().getInstance(IAddTaskFormResponseCache.class);
            case FOLIO: return ServiceLocator.getDefault().getInstance(IFolioFormResponseCache.class);
            case FORM: return ServiceLocator.getDefault().getInstance(IFormFillViewFormResponseCache.class);
            case FOLLOW_UP: return ServiceLocator.getDefault().getInstance(IFollowUpFormResponseCache.class);
            // All four current constants have a case, so this branch is reached only if a constant
            // is added to FormResponseCacheType without a matching case here.
            default:
                throw new IllegalArgumentException(String.format("FormResponseCacheType: '%s' not recognised", formResponseCacheType));
        }
    }
}
