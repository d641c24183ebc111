/*
 * Sends a push registration request carrying true and the activity's package name, then advances
 * the chain at once.
 */
package com.lanlevia.startup;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.shell.service.RegisterPushRequest;

import di.ServiceLocator;

public class PushRegistrationStartup extends BaseStartupStep {

    private StartupActivity activity;

    public PushRegistrationStartup(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStepChanged(FormWizard chain, Direction direction) {
        super.onStepChanged(chain, direction);
        RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        // A null callback is passed, so the reply is never handled and the step does not wait for
        // it.
        dispatcher.dispatch(new RegisterPushRequest(true, this.activity.getPackageName()), null);
        chain.next();
    }
}
