/*
 * Keeps the device's activation record and calls the SOAP activation web service for user checks,
 * user creation and status checks. The record is cached in memory and persisted in a key-value
 * store as three values: a ticket, a format version and a JSON payload encrypted with a key built
 * from the ticket and the device id. getActivation loads the record lazily and reloads it when the
 * configured server changes, while saveActivation and registerUser overwrite both the cache and
 * the store. activateDevice either completes at once for a successful record or parks the complete
 * and cancel callbacks until cancel or resetActivation runs.
 */
package com.lanlevia.client;

import authentication.AuthenticationManager;

import com.lanlevia.R;
import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.entities.CheckUserResponse;
import com.lanlevia.client.entities.CreateUserResponse;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.client.messages.CheckActivationStatusServiceRequest;
import com.lanlevia.client.messages.CheckUserServiceRequest;
import com.lanlevia.client.messages.CreateUserServiceRequest;
import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.KeyValueStore;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.secure.SecureStore;

import java.net.ConnectException;

public class RemoteActivationService extends SoapJsonClient implements ActivationManager {
    private static final String CHECK_RESPONSE_ENDPOINT = "CheckResponse";
    private static final String VALIDATE_USER_ENDPOINT = "ValidateAndSubmitRequest";
    private static final String CHECK_USER_ENDPOINT = "CheckUser";

    /**
     * Written as the version of every record that storeResponse stores.
     */
    private static final int CURRENT_VERSION = 1;

    private static final String VERSION_KEY = "version";
    private static final String DATA_KEY = "data";
    private static final String TICKET_KEY = "ticket";
    private static final String ACTIVATION_STORE_KEY = "Activation";
    private static final String CHECK_ACTIVATION_RESPONSE_REQUEST = "checkActivationRequest";
    private static final String CREATE_USER_REQUEST_PARAM = "request";

    private final ClientContext settings;
    private final KeyValueStore storage;
    private final ExternalApp deviceInfo;
    private final CryptoManager encryptor;
    private SecureStore activationStore;
    /**
     * In-memory copy of the record. It must be set by getActivation, saveActivation or clear
     * before applyDeviceName or registerUser run, because both dereference it.
     */
    private ActivationResponse cachedResponse;
    /**
     * Callbacks parked by activateDevice when activation is not yet successful. cancel and
     * resetActivation each fire one of them once and then drop both.
     */
    private MessageHandler<Void> cancelCallback, completeCallback;
    private EventTracker logger;

    public RemoteActivationService(KeyValueStore store, ExternalApp deviceInfo, CryptoManager encryptor, SecureStore activationStore, ClientContext settings, EventTracker logger, AuthenticationManager authenticationManager) {
        super(settings, "administration/activationws.asmx", false, authenticationManager);
        storage = store;
        this.deviceInfo = deviceInfo;
        this.encryptor = encryptor;
        this.settings = settings;
        this.activationStore = activationStore;
        this.logger = logger;
    }

    /**
     * Fallback record with status Missing that describes this device. It is bound to the current
     * server URL, or to an empty URL when no server is configured.
     */
    private ActivationResponse createDefaultResponse() {
        ActivationResponse response = new ActivationResponse();
        response.setStatus(ActivationStatus.Missing);
        response.setDeviceOs(deviceInfo.getOsDescription());
        response.setDeviceProcessor(deviceInfo.getCpuAbi());
        response.setDeviceSerialID(deviceInfo.getId());
        response.setUrl(settings.getServer() == null ? "" : settings.getServer().getRootUrl());
        return response;
    }

    private ActivationResponse decryptResponse(int version, String ticket, String data) {
        // Decryption uses the same ticket-derived key as encryptResponse, so a record only
        // decrypts with the ticket it was stored under.
        ActivationResponse responseFromPayload = GsonFactory.fromJson(ActivationResponse.class, encryptor.decryptFromDevice(data, buildEncryptionKey(ticket)));
        // A record is rejected when it cannot be parsed, when no server is configured, or when it
        // belongs to another server. The URL test here ignores case.
        return responseFromPayload == null || settings.getServer() == null
                ? null
                : responseFromPayload.getUrl().equalsIgnoreCase(settings.getServer().getRootUrl()) ? responseFromPayload : null;
    }

    private String buildEncryptionKey(String ticket) {
        // The key joins the ticket and the device id twice with colons, so ticket T1 on device D9
        // gives T1:D9:D9.
        return String.format("%1$s:%2$s:%3$s", ticket, deviceInfo.getId(), deviceInfo.getId());
    }

    private ActivationResponse loadActivationResponse() {
        ActivationResponse responseFromStore = null;

        // If the store cannot be opened, nothing is read and the default record is returned.
        if (storage.open(ACTIVATION_STORE_KEY))
        {
            // The finally block closes the store even when parsing or decryption throws, for
            // example a NumberFormatException from a non-numeric version.
            try {
                String ticket = storage.getValue(TICKET_KEY);
                String data = storage.getValue(DATA_KEY);
                String storeVersion = storage.getValue(VERSION_KEY);

                int version;
                // A missing version is logged, together with whether the ticket and data are
                // present, and is treated as version 1.
                if (StringUtils.isEmpty(storeVersion)) {
                    String errMsg = "Version key is null. Defaulting to current version: " + 1 + ". " +
                            "Ticket is " + (StringUtils.isEmpty(ticket) ? "" : "NOT ") + "empty. " +
                            "Encrypted activation data is " + (StringUtils.isEmpty(data) ? "" : "NOT ") + "empty.";
                    logger.trackEventWithProperty("Empty storeVersion", "Error", errMsg);
                    version = 1; // set to current version
                } else
                    version = Integer.parseInt(storeVersion); // get store version

                // Decryption is attempted only when both the ticket and the data are present.
                if (!StringUtils.isEmpty(ticket) && !StringUtils.isEmpty(data))
                    responseFromStore = decryptResponse(version, ticket, data);

                // Records older than version 1 are rewritten in the current format with the same
                // encrypted data.
                if (version < 1 && responseFromStore != null)
                    storeResponse(responseFromStore, data);
            } finally {
                storage.close();
            }
        }
        // A decrypted record implies a configured server, because decryptResponse returns null
        // without one, so getServer is not null in the second test. This URL comparison is
        // case-sensitive.
        return responseFromStore == null || !responseFromStore.getUrl().equals(settings.getServer().getRootUrl())
                ? createDefaultResponse()
                : responseFromStore;
    }

    private void storeResponse(ActivationResponse response, String encryptedData) {
        // When the store cannot be created, nothing is written and no error is raised.
        if (storage.createStore(ACTIVATION_STORE_KEY)) {
            try {
                storage.putValue(VERSION_KEY, Integer.toString(CURRENT_VERSION));
                storage.putValue(TICKET_KEY, response.getTicket());
                storage.putValue(DATA_KEY, encryptedData);
            } finally {
                storage.close();
            }
        }
    }

    /**
     * Clearing the password changes the caller's object, so after saveActivation the cached record
     * also has no password.
     */
    private String encryptResponse(int version, String ticket, ActivationResponse response) {
        //Sanitize response
        response.setPassword(null);

        return encryptor.encryptWithDevice(GsonFactory.toJson(response), buildEncryptionKey(ticket));
    }

    private void applyDeviceName() {
        deviceInfo.setDeviceName(cachedResponse.getDeviceName());
    }


    @Override
    public void activateDevice(MessageHandler<Void> completeCallback, MessageHandler<Void> cancelCallback, MessageHandler<ActivationResponse> responseCallback) {
        ActivationResponse activationResponse = getActivation();


        // Only a successful record on a configured server finishes immediately. The device name is
        // applied, the secure store is initialized, and completion is signalled without calling
        // responseCallback.
        if (settings.getServer() != null && activationResponse.getStatus() == ActivationStatus.Success) {
            applyDeviceName();
            activationStore.initialize();
            completeCallback.perform(null);
        } else {
            // Otherwise the callbacks are kept for a later cancel or resetActivation, and the
            // current record, which may be the Missing default, goes to responseCallback.
            this.cancelCallback = cancelCallback;
            this.completeCallback = completeCallback;
            responseCallback.perform(activationResponse);
        }
    }

    @Override
    public void registerUser(UserInfo userInfo, String deviceName, String ticket) {
        // Requires cachedResponse to be loaded. The record is updated in place, marked Pending,
        // bound to the current server and re-encrypted under the new ticket.
        cachedResponse.setTicket(ticket);
        cachedResponse.setDeviceName(deviceName);
        cachedResponse.setUsername(userInfo.getUserName());
        cachedResponse.setEmail(userInfo.getEmail());
        cachedResponse.setForename(userInfo.getForename());
        cachedResponse.setSurname(userInfo.getSurname());
        cachedResponse.setJobTitle(userInfo.getJobTitle());
        cachedResponse.setPhoneno(userInfo.getPhone());
        cachedResponse.setStatus(ActivationStatus.Pending);
        cachedResponse.setUrl(settings.getServer() == null ? "" : settings.getServer().getRootUrl());
        saveActivation(cachedResponse);
    }

    @Override
    public void cancel() {
        // Both callbacks are dropped after firing, so a second cancel, or a resetActivation after
        // cancel, does nothing.
        if (cancelCallback != null)
            cancelCallback.perform(null);
        cancelCallback = null;
        completeCallback = null;
    }

    @Override
    public void clear() {
        // The secure store is deleted first, and then a Missing record replaces both the persisted
        // record and the cached one.
        activationStore.delete();

        ActivationResponse responseFromStore = createDefaultResponse();
        saveActivation(responseFromStore);
        cachedResponse = responseFromStore;
    }

    @Override
    public CheckActivationStatusResponse checkActivationStatus(CheckActivationStatusRequest request) {
        CheckActivationStatusResponse response = null;
        try {
            // Never returns null. An empty reply becomes a response wrapping a
            // ClientRuntimeException, and a ServiceCallException becomes a response wrapping that
            // exception.
            response = super.callServiceWithRequest(CHECK_RESPONSE_ENDPOINT,
                    CheckActivationStatusResponse.class,
                    new CheckActivationStatusServiceRequest(CHECK_ACTIVATION_RESPONSE_REQUEST, request));
            if (response == null)
                response = new CheckActivationStatusResponse(new ClientRuntimeException());
        } catch (ServiceCallException e) {
            response = new CheckActivationStatusResponse(e);
        }
        return response;
    }

    @Override
    public void saveActivation(ActivationResponse response) {
        cachedResponse = response;
        storeResponse(response, encryptResponse(CURRENT_VERSION, response.getTicket(), response));
    }

    @Override
    public CreateUserResponse createUser(CreateUserRequest createUserRequest) {
        CreateUserResponse response = null;
        try {
            // The current activation record travels with the request, so getActivation may first
            // load it from storage.
            response = callServiceWithRequest(VALIDATE_USER_ENDPOINT,
                    CreateUserResponse.class,
                    new CreateUserServiceRequest(CREATE_USER_REQUEST_PARAM, createUserRequest, getActivation()));
            if (response == null)
                response = new CreateUserResponse(SettingsHolder.getSettings().getString(R.string.shell_exception_occurred));
        } catch (ServiceCallException e) {
            // A ConnectException underneath selects the connection error text. Every other service
            // failure, and an empty reply, get the generic exception text.
            int errorText = e.getCause() instanceof ConnectException
                    ? R.string.shell_activation_connection_error
                    : R.string.shell_exception_occurred;
            response = new CreateUserResponse(SettingsHolder.getSettings().getString(errorText));
        }
        return response;
    }

    @Override
    public void resetActivation() {
        // Applies the cached device name, which requires a loaded record. It then fires a parked
        // completion once and drops both callbacks.
        applyDeviceName();
        if (completeCallback != null)
            completeCallback.perform(null);
        cancelCallback = null;
        completeCallback = null;
    }

    @Override
    public ActivationResponse getActivation() {
        // Reloads when nothing is cached yet or the configured server URL has changed since the
        // record was cached (before any server is configured there is no URL to compare).
        if (cachedResponse == null || (settings.getServer() != null && !settings.getServer().getRootUrl().equals(cachedResponse.getUrl())))
            cachedResponse = loadActivationResponse();
        return cachedResponse != null ? cachedResponse : createDefaultResponse();
    }

    @Override
    public CheckUserResponse checkUser(CheckUserRequest request) {
        CheckUserResponse response = null;
        try {
            response = callServiceWithRequest(CHECK_USER_ENDPOINT,
                    CheckUserResponse.class,
                    new CheckUserServiceRequest(request.getUsername(), request.getPassword()));
            if (response == null)
                response = new CheckUserResponse(SettingsHolder.getSettings().getString(R.string.shell_exception_occurred));
        } catch (ServiceCallException e) {
            // Uses the same error mapping as createUser: connection failures get their own text
            // and everything else gets the generic one.
            int errorText = e.getCause() instanceof ConnectException
                    ? R.string.shell_activation_connection_error
                    : R.string.shell_exception_occurred;
            response = new CheckUserResponse(SettingsHolder.getSettings().getString(errorText));
        }

        return response;
    }
}
