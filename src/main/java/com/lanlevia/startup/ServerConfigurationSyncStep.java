package com.lanlevia.startup;

import com.lanlevia.client.IActivationService;
import com.lanlevia.client.ClientContext;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.core.Version;
import com.lanlevia.shell.service.Configuration;

import di.ServiceLocator;

/**
 * Checks the server configuration's app version against the client version, and re-activates the
 * device when the client has a real version.
 */
public class ServerConfigurationSyncStep extends BaseStartupStep {

    private void syncServerConfiguration() {
        ClientContext clientContext = ServiceLocator.getDefault().getInstance(ClientContext.class);
        IActivationService activationService = ServiceLocator.getDefault().getInstance(IActivationService.class);

        Configuration configuration = activationService.getConfiguration();
        String configurationAppVersion = configuration.getVersion();
        // Falls back to Version.ZERO when the configuration version fails validation.
        Version configVersion = Version.ZERO;
        if(Version.ZERO.isValid(configurationAppVersion)) {
            configVersion = Version.parse(configurationAppVersion);
        }

        // With a client major version of 0, the configuration version is stored as the session
        // cookie and no activation is made.
        if(clientContext.getVersion().getMajor() == 0) {
            clientContext.setSessionCookie(configVersion.toString());
        } else {
            if(clientContext.getVersion().equals(configVersion)) {
                return;
            }

            // Activation reuses the configuration's server settings but sends the client's own
            // version string.
            activationService.activateDevice(
                    configuration.getServer(),
                    configuration.getInstance(),
                    configuration.isSecure(),
                    clientContext.getVersion().toString(),
                    configuration.isNativeActivation(),
                    configuration.getGenerateDeviceID(),
                    configuration.getAuthenticationModeDetails());
        }
    }

    @Override
    public void onStepChanged(FormWizard wizard, Direction direction) {
        // Runs synchronously within the step change, then advances.
        syncServerConfiguration();
        wizard.next();
    }

}
