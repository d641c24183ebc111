package com.lanlevia.core.caching;

/**
 * Something a cached value depends on. While the entry is cached the dependency is monitored;
 * when it reports a change (notifyChanged) the entry is dropped from its cache.
 */
public abstract class CacheDependency {

    private Runnable onChanged;

    protected abstract void startMonitoring();

    protected abstract void stopMonitoring();

    protected void notifyChanged() {
        Runnable listener = onChanged;
        if (listener != null) listener.run();
    }

    void attach(Runnable listener) {
        this.onChanged = listener;
        startMonitoring();
    }

    void detach() {
        this.onChanged = null;
        stopMonitoring();
    }
}
