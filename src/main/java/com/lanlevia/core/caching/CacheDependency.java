package com.lanlevia.core.caching;

/**
 * What a cached value depends on. While the value is cached the dependency is monitored, and a
 * change it reports through notifyChanged drops the value from the cache.
 */
public abstract class CacheDependency {
    private Runnable onChanged;

    final void attach(Runnable onChanged) {
        this.onChanged = onChanged;
        startMonitoring();
    }

    final void detach() {
        onChanged = null;
        stopMonitoring();
    }

    protected void notifyChanged() {
        Runnable callback = onChanged;
        if (callback != null)
            callback.run();
    }

    protected abstract void startMonitoring();

    protected abstract void stopMonitoring();
}
