/*
 * In initialiseOnce, registers the shared connectivity change receiver, with its intent filter, on
 * the given context; entering the step only advances the chain.
 */
package com.lanlevia.startup;

import android.content.Context;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.shell.ConnectivityChangeReceiver;

public class ReceiverStartup extends BaseStartupStep {

    private Context context;

    public ReceiverStartup(Context appContext) { this.context = appContext; }

    @Override
    public void onStepChanged(FormWizard chain, Direction direction) {
        super.onStepChanged(chain, direction);
        chain.next();
    }

    @Override
    protected void initialiseOnce() {
        super.initialiseOnce();
        // The receiver is the instance returned by getInstance, registered against the context
        // passed to the constructor.
        this.context.registerReceiver(
                ConnectivityChangeReceiver.getInstance(),
                ConnectivityChangeReceiver.getIntentFilter());
    }

}
