/*
 * Registers a device with the devices service and signs it in, reporting service errors through
 * result objects. registerDevice posts the device's name, serial id, OS and CPU ABI to the
 * activations endpoint, and getActivationStatus polls a single activation. Both authenticate paths
 * end in the private authenticateDevice with a user id. That method posts the device identity and
 * copies recognised settings into an AuthenticationResponse. It then saves an EnrollmentData,
 * built from the manager's current tokens and two of those settings, into the bearer cache; a 403
 * clears the cache instead.
 */
package com.lanlevia.client;

import android.net.Uri;

import com.lanlevia.R;
import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.entities.DeviceActivationRequest;
import com.lanlevia.client.entities.DeviceActivationResponse;
import com.lanlevia.client.entities.DeviceAuthenticationRequest;
import com.lanlevia.client.entities.DeviceAuthenticationResponse;
import com.lanlevia.client.entities.SettingResponse;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.device.EnrollmentData;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.device.ValueStore;

import authentication.AuthenticationManager;
import bearer.auth.BearerAuthentication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Date;

/**
 * Device registration and authentication against the devices service.
 */
public class DeviceService extends RestClient implements DeviceActivationClient {
    /**
     * Setting keys the authenticate reply may carry; incoming keys are upper-cased before
     * matching, so these constants must stay upper case.
     */
    public static final String SYNC_PAYLOAD_MAX_TRANSACTION_KEY = "TM.SYNC.CLIENT.PAYLOAD_MAX_TRANSACTIONS";
    public static final String SYNC_PAYLOAD_MAX_SIZE_KEY = "TM.SYNC.CLIENT.PAYLOAD_MAX_SIZE";
    public static final String SYNC_BLOB_CHUNK_SIZE_KEY = "TM.SYNC.CLIENT.BLOB_CHUNK_SIZE";
    public static final String AUTH_DEVICE_LOCK_TIMEOUT_KEY = "TM.AUTHLOCKDEVICETIMEOUT";
    public static final String AUTH_OFFLINE_CREDENTIALS_EXPIRY = "TM.AUTHOFFLINECREDENTIALSEXPIRY";
    public static final String SERVER_VERSION_NUMBER_KEY = "TM.SERVER.VERSION";

    /**
     * Set as the provider on every AuthenticationResponse that authenticateDevice returns,
     * whatever the outcome.
     */
    private final BearerAuthentication authProvider;
    /**
     * Holds the EnrollmentData saved after a successful device authentication; cleared when the
     * server answers 403.
     */
    private final ValueStore authCache;
    private final ExternalApp deviceInfo;
    private final IUserService userService;

    public DeviceService(final ClientContext server,
                         final AuthenticationManager authenticationManager,
                         final ExternalApp deviceInfo,
                         final BearerAuthentication authProvider,
                         final ValueStore bearerAuthenticationCache,
                         final IUserService userService) {
        // Uses service name devices with credentials on; all six arguments are required, and a
        // null one throws IllegalArgumentException.
        super(server, "devices", true, authenticationManager);

        if (deviceInfo == null)
            throw new IllegalArgumentException("deviceInfo");
        if (authProvider == null)
            throw new IllegalArgumentException("bearerAuthService");
        if (bearerAuthenticationCache == null)
            throw new IllegalArgumentException("bearerAuthenticationCache");
        if(userService == null)
            throw new IllegalArgumentException("userService");

        this.deviceInfo = deviceInfo;
        this.authProvider = authProvider;
        this.authCache = bearerAuthenticationCache;
        this.userService = userService;
    }

    /**
     * Attempt to authenticate against a mobile server, update any settings enforced by the
     * response and store the user for offline authentication purposes.
     */
    private AuthenticationResponse authenticateDevice(final int userId) {
        final AuthenticationResponse response = new AuthenticationResponse();
        response.setProvider(this.authProvider);

        try {
            final Uri endpoint = Uri.parse(String.format("%1$s%2$s/authenticate",
                    this.getMobileServer().getServer().getApiUrl(), this.getServiceName()));
            final DeviceAuthenticationResponse deviceAuthenticationResponse = executePost(endpoint,
                    new DeviceAuthenticationRequest(this.deviceInfo.getName(),
                            this.deviceInfo.getId()), DeviceAuthenticationResponse.class);

            // Reached only when executePost returns without throwing; a ServiceCallException skips
            // the settings and the cache write.
            response.setAuthenticationResult(AuthenticationResult.OK);

            // Because keys are upper-cased first, tm.server.version matches too; unknown keys are
            // ignored. A non-numeric value for an integer setting throws NumberFormatException out
            // of this method, since only ServiceCallException is caught.
            for (SettingResponse setting : deviceAuthenticationResponse.getSettings()) {
                switch (setting.getKey().toUpperCase()) {
                    case SYNC_PAYLOAD_MAX_TRANSACTION_KEY:
                        // Set Sync Payload Max Transactions on the response object - not saving to secure storage
                        response.setSyncPayloadMaxTransactions(Integer.parseInt(setting.getValue()));
                        break;
                    case SYNC_PAYLOAD_MAX_SIZE_KEY:
                        // Set Sync Payload Max Size on the response object - not saving to secure storage
                        response.setSyncPayloadMaxSize(Integer.parseInt(setting.getValue()));
                        break;
                    case SYNC_BLOB_CHUNK_SIZE_KEY:
                        // Set Sync Blob Chunk Size on the response object - not saving to secure storage
                        response.setSyncBlobChunkSize(Integer.parseInt(setting.getValue()));
                        break;
                    case AUTH_DEVICE_LOCK_TIMEOUT_KEY:
                        // Set Lock Device Timeout on the response object and save to secure storage
                        response.setLockDeviceTimeout(Integer.parseInt(setting.getValue()));
                        break;
                    case AUTH_OFFLINE_CREDENTIALS_EXPIRY:
                        // Set Offline Credentials Expiry on the response object and save to secure storage
                        response.setOfflineCredentialsExpiry(Integer.parseInt(setting.getValue()));
                        break;
                    case SERVER_VERSION_NUMBER_KEY:
                        // Set Server Version on the response object
                        response.setServerVersion(setting.getValue());
                        break;
                }
            }

            // Reads the manager's tokens after the call has completed and stamps the current time
            // and the given user id. Of the parsed settings, only the offline credentials expiry
            // and lock timeout go into what is saved.
            final EnrollmentData enrollment = new EnrollmentData(
                    this.authenticationManager.getAccessToken(),
                    this.authenticationManager.getRefreshToken(),
                    this.authenticationManager.getExpires(),
                    new Date(),
                    this.authenticationManager.getTokenUrl(),
                    this.authenticationManager.getTokenId(),
                    userId,
                    response.getOfflineCredentialsExpiry(),
                    response.getLockDeviceTimeout());

            authCache.save(enrollment);
        } catch (ServiceCallException authServiceCall) {
            // A 403 gives Failed and removes the cached enrollment; any other status code gives
            // Unavailable and leaves the cache as it is.
            response.setAuthenticationResult(
                    authServiceCall.getStatusCode() == 403
                            ? AuthenticationResult.Failed
                            : AuthenticationResult.Unavailable);
            if (authServiceCall.getStatusCode() == 403) {
                authCache.clear();
            }
        }
        return response;
    }

    @Override
    public CheckActivationStatusResponse getActivationStatus(String activationId) {
        try {
            String url = String.format("%1$s%2$s/activations/%3$s", this.getMobileServer().getServer().getApiUrl(), this.getServiceName(), activationId);
            Uri endpoint = Uri.parse(url);
            return executeGet(endpoint, CheckActivationStatusResponse.class);
        } catch (Exception e) {
            // A 404 carried by a ServiceCallException is reported as status Missing with no error
            // attached. Every other exception, service or not, is wrapped in the returned response
            // instead of being thrown.
            if (e instanceof ServiceCallException) {
                ServiceCallException serviceCallException = (ServiceCallException) e;
                if (serviceCallException.getResponse() != null && serviceCallException.getResponse().code() == 404) {
                    CheckActivationStatusResponse response = new CheckActivationStatusResponse(null);
                    response.setStatus(ActivationStatus.Missing.name());

                    return response;
                }
            }

            return new CheckActivationStatusResponse(e);
        }
    }

    @Override
    public AuthenticationResponse authenticateDevice() {
        // Authenticate the device on behalf of the current user
        final int userId = userService.getUser().getUserID();
        return authenticateDevice(userId);
    }

    @Override
    public DeviceActivationResponse registerDevice(String code)
    {
        // The device name is sent as the device id and the device's id as the serial id.
        DeviceActivationRequest request = new DeviceActivationRequest();
        request.setDeviceId(deviceInfo.getName());
        request.setDeviceSerialId(deviceInfo.getId());
        request.setOs(deviceInfo.getOsDescription());
        request.setProcessor(deviceInfo.getCpuAbi());

        try {
            String url = String.format("%1$s%2$s/activations",
                    this.getMobileServer().getServer().getApiUrl(), this.getServiceName());
            Uri endpoint = Uri.parse(url);
            return this.executePost(endpoint, request, DeviceActivationResponse.class, 201);
        } catch (Exception e) {
            // Only the cause is inspected. A ConnectException or SocketTimeoutException wrapped
            // inside the thrown exception selects the connection-error text; a directly thrown
            // one, or anything else, selects the generic text. Either text is looked up through
            // SettingsHolder.
            int errorId = e.getCause() instanceof ConnectException || e.getCause() instanceof SocketTimeoutException ? R.string.shell_activation_connection_error : R.string.shell_exception_occurred;

            return new DeviceActivationResponse(SettingsHolder.getSettings().getString(errorId));
        }
    }

    @Override
    public AuthenticationResponse authenticateWithPin(int pin)
    {
        // The pin is passed on as the user id
        return this.authenticateDevice(pin);
    }
}
