/*
 * Asks the activation web service whether this app may run against the current server, and turns
 * the answer into an ActivationVerifyResponse. verify first probes the validate-and-submit
 * endpoint to learn whether native activation is available. It then calls the verify endpoint,
 * checks the app name against the returned messages, and reads device-ID and authentication
 * settings from those same messages. Service failures and unknown authentication mode names give a
 * failed result with a localized error message rather than an exception.
 */
package com.lanlevia.client;

import com.lanlevia.R;
import com.lanlevia.client.entities.CreateUserResponse;
import com.lanlevia.client.messages.ActivationVerifyResponse;
import com.lanlevia.client.messages.CreateUserServiceRequest;
import com.lanlevia.client.messages.Message;
import com.lanlevia.client.messages.VerificationResponse;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import authentication.AuthenticationManager;
import authentication.AuthenticationMode;

public class ActivationVerificationClient extends SoapJsonClient implements VerificationClient {

	/**
	 * App names accepted without a matching UA.KEY message; both are compared ignoring case.
	 */
	private final static String COM_LANLEVIA = "com.lanlevia";
	private final static String COM_LANLEVIA_LANLEVIA = "com.lanlevia.LanleVia";
	private final static String VERIFY_ENDPOINT = "Verify";

	private final static String VALIDATE_USER_ENDPOINT = "ValidateAndSubmitRequest";

    private final static String CREATE_USER_REQUEST_PARAM = "request";

    /**
     * Message source whose text names one more app that verification accepts.
     */
    private static final String UA_KEY = "UA.KEY";
    /**
     * Message sources read for settings; the device-ID, mode and URL sources are matched
     * case-sensitively, while the client-ID source is matched ignoring case.
     */
    private static final String GENERATE_DEVICE_ID = "TM.GENERATEDEVICEID";
    private static final String AUTHENTICATION_MODE = "TM.AUTHENTICATIONMODE";
    private static final String AUTHENTICATION_URL = "TM.AUTHENTICATIONURL";
    private static final String AUTHENTICATION_CLIENT_ID = "TM.AUTHENTICATIONCLIENTID";


	public ActivationVerificationClient(ClientContext clientContext, AuthenticationManager authenticationManager) {
        // Passes the activation web service path to the base client, which both endpoint calls
        // use.
        super(clientContext, "administration/activationws.asmx", false, authenticationManager);
    }

	/**
	 * Counts native activation as available when the validate endpoint returns any non-null reply
	 * to a request with empty second and third values; a null reply or a ServiceCallException both
	 * give false.
	 */
	private boolean isNativeActivation() {
		boolean nativeActivation = false;
		try {
			if (callServiceWithRequest(VALIDATE_USER_ENDPOINT,
                    CreateUserResponse.class,
                    new CreateUserServiceRequest(CREATE_USER_REQUEST_PARAM, "", "")) != null) {
				nativeActivation = true;
			}
		} catch (ServiceCallException e) {
			nativeActivation = false;
		}

		return nativeActivation;
	}

	@Override
	public ActivationVerifyResponse verify(String appName, String packageName) {
		ActivationVerifyResponse result = new ActivationVerifyResponse();
		// Fetched before any call so that every failure path below can reuse it.
		String defaultErrorMessage = SettingsHolder.getSettings().getString(R.string.shell_configuration_error_message);
		try {
		    // The probe runs before the verify call, so the native-activation flag is already set
		    // even if verification later fails.
		    result.setNativeActivation(isNativeActivation());
			VerificationResponse response = callService(VERIFY_ENDPOINT, VerificationResponse.class);
			// A null verify reply counts as failure.
			result.setSuccess(response != null);
			if (!result.isSuccess()) {
				result.setErrorMessage(defaultErrorMessage);
			}
			if (result.isSuccess() && response != null && !StringUtils.isEmpty(appName)) {
				// Example: appName "com.other" is first marked failed with the package-name
				// message, which is formatted with packageName. It succeeds again with an empty
				// message only if some message with source UA.KEY has text "com.other", ignoring
				// case.
				if (!appName.equalsIgnoreCase(COM_LANLEVIA) && !appName.equalsIgnoreCase(COM_LANLEVIA_LANLEVIA)) {
					result.setSuccess(false);
					result.setErrorMessage(String.format(SettingsHolder.getSettings()
							.getString(R.string.shell_configuration_packagename_error_message), packageName));
					for (Message message : response) {
						if (!StringUtils.isEmpty(message.getSource()) && message.getSource().equalsIgnoreCase(UA_KEY)) {
							if (!StringUtils.isEmpty(message.getText()) && message.getText().equalsIgnoreCase(appName)) {
								result.setSuccess(true);
								result.setErrorMessage("");
								break;
							}
						}
					}
				}
			}

			//default value when we don't have any messages in the verification response
            result.setGenerateDeviceID(AvailabilityState.NotSupported);
            // These defaults stay when no matching message exists or when the loop is skipped
            // because verification failed.
            result.setAuthenticationMode(AuthenticationMode.Basic);
            if (result.isSuccess() && response != null) {
                for (Message message : response) {
                    if (StringUtils.isEmpty(message.getSource())) {
                        continue;
                    }
                    if (message.getSource().equals(GENERATE_DEVICE_ID)) {
                        // Any text other than "true" (ignoring case), including null, gives
                        // Disabled; later messages from the same source overwrite earlier ones.
                        AvailabilityState status = "true".equalsIgnoreCase(message.getText()) ? AvailabilityState.Enabled : AvailabilityState.Disabled;
                        result.setGenerateDeviceID(status);
                    }
                    if (message.getSource().equals(AUTHENTICATION_MODE) &&
                            !StringUtils.isEmpty(message.getText())) {
                        // valueOf needs the exact enum constant name; an unknown name throws
                        // IllegalArgumentException, which is caught below as an
                        // authentication-mode error.
                        result.setAuthenticationMode(AuthenticationMode.valueOf(message.getText()));
                    }
                    if (message.getSource().equals(AUTHENTICATION_URL)) {
                        result.setAuthenticationUrl(message.getText());
                    }
                    if (message.getSource().equalsIgnoreCase(AUTHENTICATION_CLIENT_ID)) {
                        result.setAuthenticationClientId(message.getText());
                    }
                }

                //ensure that none of the critical bearer token details
                //are missing so that we'll fall back to basic auth if they are
                if (StringUtils.isEmpty(result.getAuthenticationClientId())
                        || StringUtils.isEmpty(result.getAuthenticationUrl())){
                    // Example: a Bearer mode with a URL but an empty client ID falls back to
                    // Basic.
                    result.setAuthenticationMode(AuthenticationMode.Basic);
                }

                // Runs after the fallback, so only a complete Bearer setup forces the device ID to
                // Enabled, even over a "false" message.
                if (result.getAuthenticationMode() == AuthenticationMode.Bearer) {
                    //if the authentication mode is Bearer then Device Activation has to be on
                    result.setGenerateDeviceID(AvailabilityState.Enabled);
                }
			}
		} catch (ServiceCallException e) {
			// Fields already set before the failure, such as the native-activation flag, are kept.
			result.setSuccess(false);
			result.setErrorMessage(defaultErrorMessage);
		} catch (IllegalArgumentException e) {
			// Only valueOf on the mode text is expected to throw this here; success is cleared
			// even though the other settings were already read.
			result.setSuccess(false);
			result.setErrorMessage(SettingsHolder.getSettings().getString(R.string.shell_authentication_mode_error_message));
        }
        return result;
    }
}
