/*
 * Runs a subclass's runInBackground off the main thread each time the step is entered, then calls
 * next on the wizard from onPostExecute once it returns. Subclasses only supply the background
 * work.
 */
package com.lanlevia.startup;

import android.os.AsyncTask;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;

abstract class AsyncStartupStep extends BaseStartupStep {

    protected final StartupActivity activity;

    /**
     * An AsyncTask instance can be executed only once, so a new one is created each time this
     * step is entered again.
     */
    private AsyncTask<FormWizard, Void, FormWizard> asyncTask = newAsyncTask();

    private AsyncTask<FormWizard, Void, FormWizard> newAsyncTask() {
        return new AsyncTask<FormWizard, Void, FormWizard>() {

                @Override
                protected FormWizard doInBackground(FormWizard... wizard) {
                    // The task itself is passed in. The wizard is returned so that onPostExecute
                    // can advance it.
                    AsyncStartupStep.this.runInBackground(this);
                    return wizard[0];
                }

                @Override
                protected void onPostExecute(FormWizard result) {
                    super.onPostExecute(result);
                    result.next();
                }
            };
    }

    protected AsyncStartupStep(StartupActivity activity) {
        this.activity = activity;
    }

    protected abstract void runInBackground(AsyncTask step);

    @Override
    public void onStepChanged(FormWizard wizard, Direction direction) {
        super.onStepChanged(wizard, direction);
        // Executing an AsyncTask that is running or finished throws IllegalStateException, so a
        // fresh task replaces any task that is no longer PENDING.
        if (asyncTask.getStatus() != AsyncTask.Status.PENDING) {
            asyncTask = newAsyncTask();
        }
        asyncTask.execute(wizard);
    }

}
