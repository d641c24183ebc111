/*
 * Registers the SafeHub controller binding once, and on every entry advances the wizard at once,
 * so this step does no work of its own and shows no screen.
 */
package com.lanlevia.startup;

import com.lanlevia.appinterop.safehub.SafeHubClient;
import com.lanlevia.appinterop.safehub.SafeHubController;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;

import di.ServiceLocator;
import di.ServiceRegistry;

public class SafeHubStartupStep extends BaseStartupStep {

    @Override
    public void onStepChanged(FormWizard wizard, Direction direction) {
        super.onStepChanged(wizard, direction);
        wizard.next();
    }

    @Override
    protected void initialiseOnce() {
        ServiceRegistry registry = ServiceLocator.getDefault().getInstance(ServiceRegistry.class);

        registry.registerSingleton(SafeHubController.class, SafeHubClient.class);
    }

}
