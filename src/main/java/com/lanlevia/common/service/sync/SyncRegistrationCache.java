/*
 * A cache dependency that reports a change whenever the sync registry signals a change for any
 * registered type or instance. Registrations only record what to watch. startMonitoring subscribes
 * one shared listener for each entry, and stopMonitoring removes those same subscriptions. The
 * listener forwards each change to notifyChanged on this dependency.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.core.caching.CacheDependency;
import com.lanlevia.shared.core.common.sync.SyncListener;

import di.ServiceLocator;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

public class SyncRegistrationCache extends CacheDependency
{
    private SyncRegistry registry;
    /**
     * Holds one entry per type. A UUID value means one instance of the type is watched, and any
     * other value means the whole type is watched. Registering the same type again replaces the
     * earlier entry.
     */
    private Dictionary<Class<?>, Object> registrations;
    private SyncListener changeListener;

    public SyncRegistrationCache(SyncRegistry observer)
    {
        this.registrations = new Hashtable<Class<?>, Object>();
        // A single listener instance is used for every subscription, so stopMonitoring can remove
        // exactly what startMonitoring added.
        this.changeListener = new SyncListener() {
            @Override
            public void onChanged()
            {
                SyncRegistrationCache.this.notifyChanged();
            }
        };
        if (observer == null) throw new IllegalArgumentException("observer");
        this.registry = observer;
    }

    /**
     * Uses the SyncRegistry registered with the default service locator.
     */
    public SyncRegistrationCache()
    {
        this(ServiceLocator.getDefault().getInstance(SyncRegistry.class));
    }

    @Override
    protected void stopMonitoring()
    {
        Enumeration<Class<?>> keys = registrations.keys();
        while (keys.hasMoreElements())
        {
            Class<?> type = keys.nextElement();
            UUID identity = registrations.get(type) instanceof UUID ? (UUID) registrations.get(type) : null;
            if (identity == null)
                registry.stopListeningToType(type, changeListener);
            else
                registry.stopListening(type, identity, changeListener);
        }
    }

    @Override
    protected void startMonitoring()
    {
        Enumeration<Class<?>> keys = registrations.keys();
        while (keys.hasMoreElements())
        {
            Class<?> type = keys.nextElement();
            UUID identity = registrations.get(type) instanceof UUID ? (UUID) registrations.get(type) : null;
            if (identity == null)
                registry.startListeningToType(type, changeListener);
            else
                registry.startListening(type, identity, changeListener);
        }
    }

    public void registerType(Class<?> type)
    {
        // A fresh non-UUID marker makes the monitoring methods treat this entry as a type-wide
        // subscription.
        registrations.put(type, new Object());
    }

    public void registerInstance(Class<?> type, UUID identity)
    {
        // Hashtable rejects null values, so a null identity throws NullPointerException here.
        registrations.put(type, identity);
    }
}
