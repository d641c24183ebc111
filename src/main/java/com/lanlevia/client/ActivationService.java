/*
 * Saves activation settings to a key-value store and reads them back, and checks a candidate
 * server before activation. Verification puts the new endpoint into the shared client context,
 * calls the verification client, and puts the earlier endpoint back when the check fails.
 * activateDevice writes every value as text, with booleans as "true"/"false" and enums as ordinal
 * numbers. getConfiguration parses the same keys back into a Configuration. Each store method
 * opens or creates the store named by STORE_KEY and closes it in a finally block.
 */
package com.lanlevia.client;

import android.content.Context;
import android.util.Patterns;

import com.lanlevia.R;
import com.lanlevia.client.messages.ActivationVerifyResponse;
import com.lanlevia.core.KeyValueStore;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.shell.service.Configuration;

import authentication.AuthenticationMode;
import di.ServiceLocator;

public class ActivationService implements IActivationService {

    /**
     * These names are the keys inside the store named by STORE_KEY. activateDevice and
     * getConfiguration must use the same names, or values already saved can no longer be read.
     */
    public static final String INSTANCE_KEY = "instance";
    public static final String STORE_KEY = "Configuration";
    public static final String SERVER_KEY = "server";
    public static final String IS_GENERATE_DEVICE_ID_KEY = "isGenerateDeviceID";
    public static final String VERSION_KEY = "version";
    public static final String IS_NATIVE_ACTIVATION_KEY = "isNativeActivation";
    public static final String IS_SECURE_KEY = "secure";
    public static final String AUTHENTICATION_MODE_KEY = "authenticationMode";
    public static final String AUTHENTICATION_URL_KEY = "authenticationUrl";
    public static final String AUTHENTICATION_CLIENT_ID_KEY = "authenticationClientId";

	private final KeyValueStore settingsStore;
	private final ClientContext clientStateStore;
	private final VerificationClient activationApi;
    private final Context context;

	public ActivationService(KeyValueStore settingsStore,
                             ClientContext clientStateStore, VerificationClient activationApi,
                             Context context) {
		this.settingsStore = settingsStore;
		this.clientStateStore = clientStateStore;
		this.activationApi = activationApi;
		this.context = context;
	}

	@Override
	public ActivationVerifyResponse verifyActivationCode(String server,
                                                         String instance, boolean isSecure) {
        // The server must match Android's WEB_URL pattern. If it does not, the method returns a
        // response that holds only an error message, without changing the client context or
        // calling verify.
        if (!Patterns.WEB_URL.matcher(server).matches()) {
            ActivationVerifyResponse response = new ActivationVerifyResponse();
            response.setErrorMessage(context
                    .getString(R.string.shell_configuration_error_message));
            return response;
        }
		// The current endpoint is kept so it can be restored after a failed check. It is null when
		// none was set before.
		ServiceEndpoint previousData = clientStateStore.getServer();
        // The new endpoint goes into the shared client context before verify runs. It stays there
        // only if verification succeeds.
        sendActivationCode(server, instance, isSecure);
        Context context = ServiceLocator.getDefault().getInstance(Context.class);
        // The app label is read through the settings from the label resource of the Context
        // supplied by ServiceLocator.
        String label = SettingsHolder.getSettings().getString(context.getApplicationInfo().labelRes);
        ActivationVerifyResponse response = activationApi.verify(context.getPackageName(), label);
        // On any unsuccessful response the earlier endpoint is put back, even when it is null.
        if(!response.isSuccess()) {
            clientStateStore.setServer(previousData);
        }
        return response;
	}

	@Override
	public Configuration getConfiguration() {

        // Returns null when the store cannot be opened. Nothing is parsed in that case.
        if(!settingsStore.open(STORE_KEY)) {
            return null;
        }
        try {

            String server = settingsStore.getValue(SERVER_KEY);
            String instance = settingsStore.getValue(INSTANCE_KEY);
            String version = settingsStore.getValue(VERSION_KEY);
            // Boolean.valueOf gives false for null or for any text other than "true", ignoring
            // case.
            boolean isSecure = Boolean.valueOf(settingsStore
                    .getValue(IS_SECURE_KEY));
            boolean isNativeActivation = Boolean.valueOf(settingsStore.getValue(IS_NATIVE_ACTIVATION_KEY));

            // NotSupported is used when the key is absent.
            AvailabilityState idMode = AvailabilityState.NotSupported;
            String deviceIdMode = settingsStore.getValue(IS_GENERATE_DEVICE_ID_KEY);
            // Enums are stored by ordinal in activateDevice. Reordering AvailabilityState constants
            // changes stored meaning. A non-numeric or out-of-range value throws.
            if(deviceIdMode != null){
                AvailabilityState [ ] vals = AvailabilityState.values();
                // The stored text is an index into values(). For example, "1" selects the second
                // declared constant.
                idMode = vals [ Integer.valueOf(deviceIdMode) ];
            }

            // Basic is the default when no mode is stored. A stored value is read as an ordinal,
            // the same way as the device ID mode.
            AuthenticationMode mode = AuthenticationMode.Basic;
            String authenticationMode = settingsStore.getValue(AUTHENTICATION_MODE_KEY);
            if(authenticationMode != null) {
                AuthenticationMode [ ] modes = AuthenticationMode.values();
                mode = modes [ Integer.valueOf(authenticationMode) ];
            }

            AuthenticationSettings authenticationSettings = new AuthenticationSettings(
                    mode,
                    settingsStore.getValue(AUTHENTICATION_URL_KEY),
                    settingsStore.getValue(AUTHENTICATION_CLIENT_ID_KEY));

            return new Configuration(server, instance, isSecure, version, isNativeActivation, idMode, authenticationSettings);
        } finally {
            // The store is closed even when parsing an ordinal throws.
            settingsStore.close();
        }
	}

	@Override
    public void activateDevice(String server,
                               String instance, boolean isSecure, String version, boolean isNativeActivation, AvailabilityState deviceIdMode, AuthenticationSettings authenticationSettings) {
		// A new empty store replaces the old one. If that fails, nothing new is written.
		boolean storeCreated = settingsStore.createStore(STORE_KEY);
        if(!storeCreated) {
            return;
        }
		// Booleans are written as "true" or "false". Enums are written as ordinal text, for
		// example "0" for the first constant, which is the form getConfiguration parses.
		try{
            settingsStore.putValue(SERVER_KEY, server);
            settingsStore.putValue(INSTANCE_KEY, instance);
            settingsStore.putValue(VERSION_KEY, version);
            settingsStore.putValue(IS_SECURE_KEY, String.valueOf(isSecure));
            settingsStore.putValue(IS_NATIVE_ACTIVATION_KEY, String.valueOf(isNativeActivation));
            // deviceIdMode and authenticationSettings are dereferenced here, so both must be
            // non-null.
            settingsStore.putValue(IS_GENERATE_DEVICE_ID_KEY, String.valueOf(deviceIdMode.ordinal()));
            settingsStore.putValue(AUTHENTICATION_MODE_KEY, String.valueOf(authenticationSettings.getAuthenticationMode().ordinal()));
            settingsStore.putValue(AUTHENTICATION_URL_KEY, authenticationSettings.getAuthenticationUrl());
            settingsStore.putValue(AUTHENTICATION_CLIENT_ID_KEY, authenticationSettings.getClientId());
        } finally {
            // Closed even if a put throws part way through.
            settingsStore.close();
        }
	}

	@Override
	public void sendActivationCode(String server, String instance, boolean isSecure) {
		// This only sets the endpoint in the client context; no request is sent here.
		ServiceEndpoint data = new ServiceEndpoint(server, instance, isSecure);
		clientStateStore.setServer(data);
	}

}
