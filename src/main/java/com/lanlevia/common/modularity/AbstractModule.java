/*
 * Base for modules whose registry is fetched from the default ServiceLocator when the instance is
 * built. initialize runs module setup first and service registration second.
 */
package com.lanlevia.common.modularity;

import di.ServiceLocator;
import di.ServiceRegistry;

public abstract class AbstractModule implements Initializable {
    private final ServiceRegistry container = (ServiceLocator.getDefault().getInstance(ServiceRegistry.class));

    protected ServiceRegistry getContainer() {
        return this.container;
    }

    @Override
    public void initialize() {
        performInitialization();
        registerServices(this.container);
    }

    protected void performInitialization() {
    }

    protected void registerServices(ServiceRegistry container) {
    }
}
