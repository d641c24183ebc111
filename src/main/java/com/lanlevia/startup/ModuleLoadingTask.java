package com.lanlevia.startup;

import android.os.AsyncTask;

import com.lanlevia.ModuleLoader;
import com.lanlevia.common.modularity.Initializable;
import com.lanlevia.common.modularity.ModuleLoader2;

import di.ServiceLocator;
import di.ServiceRegistry;

public class ModuleLoadingTask extends AsyncStartupStep {
    public ModuleLoadingTask(StartupActivity activity) {
        super(activity);
    }

    /**
     * Binds ModuleLoader2 to ModuleLoader, so the lookup in runInBackground resolves to it.
     */
    @Override
    protected void initialiseOnce() {
        ((ServiceRegistry) ServiceLocator.getDefault().getInstance(ServiceRegistry.class))
                .bind(ModuleLoader2.class, ModuleLoader.class);
    }

    @Override
    protected void runInBackground(AsyncTask task) {
        // Modules are initialised one by one, in load order, on the background thread.
        for (Initializable module : ((ModuleLoader2) ServiceLocator.getDefault().getInstance(ModuleLoader2.class)).load()) {
            module.initialize();
        }
    }
}
