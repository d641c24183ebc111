package com.lanlevia.startup;

import com.lanlevia.client.IActivationService;
import com.lanlevia.client.ClientContext;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.core.Version;
import com.lanlevia.shell.service.Configuration;

import di.ServiceLocator;

/**
 * Checks the server configuration's app version against the stored server version, and
 * re-activates the device when a real version is stored.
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

        // With a stored server major version of 0, the configuration version is stored as the
        // server version and no activation is made.
        if(clientContext.getServerVersion().getMajor() == 0) {
            clientContext.setServerVersion(configVersion.toString());
        } else {
            if(clientContext.getServerVersion().equals(configVersion)) {
                return;
            }

            // Activation reuses the configuration's server settings but sends the stored server
            // version string.
            activationService.activateDevice(
                    configuration.getServer(),
                    configuration.getInstance(),
                    configuration.isSecure(),
                    clientContext.getServerVersion().toString(),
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
