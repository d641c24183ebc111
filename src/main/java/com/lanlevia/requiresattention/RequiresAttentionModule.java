/*
 * Registers the requires-attention database schema with the service registry, after the base
 * module's own registrations have run.
 */
package com.lanlevia.requiresattention;

import com.lanlevia.common.modularity.AbstractModule;

import di.ServiceRegistry;

public class RequiresAttentionModule extends AbstractModule {

    @Override
    protected void registerServices(ServiceRegistry registry) {
        super.registerServices(registry);

        registry.register(RequiresAttentionSchema.class);

    }
}
