/*
 * Writes one user setting on a background thread, flushes the store, then, back on the main
 * thread, runs the optional callback with a null result. The store is fetched from the service
 * locator when the task runs, so it must be registered before execute is called.
 */
package com.lanlevia.common.service;

import android.os.AsyncTask;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.configuration.SettingStore;

import di.ServiceLocator;

public class ConfigurationTask extends AsyncTask<Void, Void, Void> {
    private final String key;
    private final Object value;
    private final MessageHandler<Void> callback;

    /**
     * With no callback given, onPostExecute skips the callback step.
     */
    public ConfigurationTask(String key, Object value) {
        this(key, value, (MessageHandler<Void>)null);
    }

    public ConfigurationTask(String key, Object value, MessageHandler<Void> callback) {
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SettingStore store = ServiceLocator.getDefault().getInstance(SettingStore.class);
        store.putUser(this.key, this.value);
        store.sync();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            this.callback.perform(result);
        }

    }
}
