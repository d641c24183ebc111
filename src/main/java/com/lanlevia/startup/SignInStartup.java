/*
 * Sends a sign-in request through a new ServiceHelper with no callback and advances the chain
 * right away, without waiting for the result.
 */
package com.lanlevia.startup;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.shell.service.SigninUserRequest;

public class SignInStartup extends BaseStartupStep {
    @Override
    public void onStepChanged(FormWizard chain, Direction direction) {
        ServiceHelper helper = new ServiceHelper(false);
        helper.sendRequest(new SigninUserRequest(), null);
        chain.next();
    }
}
