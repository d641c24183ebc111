/*
 * Loads a single Setting by key with AsyncTask, reading the SettingStore in the background and
 * delivering the result to an optional listener in onPostExecute.
 */
package com.lanlevia.common.service;

import android.os.AsyncTask;

import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;

import di.ServiceLocator;

public class ConfigurationLoadTask extends AsyncTask<String, Void, Setting> {
    private final ResultListener resultListener;

    public interface ResultListener {
        void onResult(Setting setting);
    }

    public ConfigurationLoadTask(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected Setting doInBackground(String... strings) {
        // Only the first argument is used as the key, so calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException in the background.
        return (ServiceLocator.getDefault().getInstance(SettingStore.class)).get(strings[0]);
    }

    @Override
    protected void onPostExecute(Setting setting) {
        super.onPostExecute(setting);
        ResultListener listener = this.resultListener;
        // With a null listener the loaded setting is simply discarded.
        if (listener != null) {
            listener.onResult(setting);
        }
    }
}
