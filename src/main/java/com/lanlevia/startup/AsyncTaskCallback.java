/*
 * Message handler that also carries an AsyncTask reference, which it stores and returns as given.
 */
package com.lanlevia.startup;

import android.os.AsyncTask;

import com.lanlevia.core.MessageHandler;

public abstract class AsyncTaskCallback implements MessageHandler<Void> {
    private AsyncTask task;

    public AsyncTask getTask() {
        return task;
    }

    public void setTask(AsyncTask task) {
        this.task = task;
    }
}
