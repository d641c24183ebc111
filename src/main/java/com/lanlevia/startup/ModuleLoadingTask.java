/*
 * Loads the app's modules in the background and initialises each one, with initialiseOnce binding
 * the loader interface to its implementation.
 */
package com.lanlevia.startup;

import android.os.AsyncTask;

import com.lanlevia.ModuleLoader;
import com.lanlevia.common.modularity.Initializable;
import com.lanlevia.common.modularity.IModuleLoader;

import di.ServiceLocator;
import di.ServiceRegistry;

public class ModuleLoadingTask extends AsyncStartupStep {
    public ModuleLoadingTask(StartupActivity activity) {
        super(activity);
    }

    /**
     * Binds IModuleLoader to ModuleLoader, so the lookup in runInBackground resolves to it.
     */
    @Override
    protected void initialiseOnce() {
        (ServiceLocator.getDefault().getInstance(ServiceRegistry.class))
                .bind(IModuleLoader.class, ModuleLoader.class);
    }

    @Override
    protected void runInBackground(AsyncTask task) {
        // Modules are initialised one by one, in the order load returns them, on the background
        // thread; a failing initialize stops the rest.
        for (Initializable module : (ServiceLocator.getDefault().getInstance(IModuleLoader.class)).load()) {
            module.initialize();
        }
    }
}
