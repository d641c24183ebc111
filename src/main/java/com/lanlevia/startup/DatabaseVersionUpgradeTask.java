/*
 * Runs database migrations in the background. Callers register numbered callbacks in a shared
 * static map. runInBackground reads the installed version from the "Version" store, runs each
 * callback whose number is higher than the version reached so far, and writes back the last number
 * run.
 */
package com.lanlevia.startup;

import android.os.AsyncTask;

import com.lanlevia.core.KeyValueStore;

import java.util.LinkedHashMap;
import java.util.Map;

import di.ServiceLocator;

/**
 * Checks the stored database version and runs the registered migrations that are newer than it
 */
public class DatabaseVersionUpgradeTask extends AsyncStartupStep {
    public static final String STORE_KEY = "Version";
    public static final String KEY = "internalVersion";
    /**
     * Static and insertion-ordered, so migrations run in the order they were registered;
     * registering the same number again replaces its callback without moving it.
     */
    private final static LinkedHashMap<Integer, AsyncTaskCallback> migrations = new LinkedHashMap<>();
    public static void register(int version, AsyncTaskCallback migration) {
        migrations.put(version, migration);
    }
    public static void clearMigrations() {
        migrations.clear();
    }

    protected DatabaseVersionUpgradeTask(StartupActivity activity) {
        super(activity);
    }

    @Override
    protected void runInBackground(AsyncTask task) {
        KeyValueStore versionStore = ServiceLocator.getDefault().getInstance(KeyValueStore.class);
        // Stays 0 when the store cannot be opened, so every registered number above 0 runs.
        int installed = 0;

        if (versionStore.open(STORE_KEY)) {
            try{
                installed = Integer.parseInt(versionStore.getValue(KEY));
            } finally {
                versionStore.close();
            }
        }

        int version = installed;

        // Example: installed 3 and registered 2, 4, 5 runs 4 then 5 and stores 5; registered 5
        // then 4 runs only 5, because 4 is not above 5. The cancel check after each entry returns
        // before anything is stored.
        for (Map.Entry<Integer, AsyncTaskCallback> entry : migrations.entrySet()) {
            if (entry.getKey() > version) {
                AsyncTaskCallback migration = entry.getValue();
                migration.setTask(task);
                migration.perform(null);
                version = entry.getKey();
            }

            if (task.isCancelled()) {
                return;
            }
        }

        // Stores the last version reached; nothing is written when createStore returns false.
        if (versionStore.createStore(STORE_KEY)) {
            try{
                versionStore.putValue(KEY, Integer.toString(version));
            } finally {
                versionStore.close();
            }
        }
    }
}
