/*
 * Wraps an online credential provider and keeps one encrypted credentials record on the device, so
 * that sign-in can still succeed when the online service reports Unavailable. After an OK or
 * PwdReset online result, user details are serialized to JSON and encrypted with a key built from
 * the device ID, the username, the encrypted password and the server root URL. Any other online
 * result, apart from Unavailable, overwrites the record with an empty string. Offline sign-in
 * rebuilds the same key, decrypts the record and checks the expiry and the encrypted password.
 * With no online provider, every sign-in is offline and password changes throw.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.client.messages.CachedCredentials;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.KeyValueStore;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.secure.CryptoException;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.shell.service.ChangePasswordResponse;
import com.lanlevia.shell.service.ChangePasswordResult;

import java.util.Calendar;
import java.util.Date;

public class OfflineAuthenticationProvider implements PrimaryServiceContract
{
    /**
     * The store holds a single record, so saving for one user replaces the record of whoever
     * signed in before.
     */
    private static final String STORE_KEY = "Offline";
    private static final String VERSION_KEY = "version";
    private static final String DATA_KEY = "data";
    /**
     * Written with every save; loadCachedCredentials does not read it.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * May be null. The constructor checks every other dependency but not this one.
     */
    private final CredentialAuthenticator onlineProvider;
    private final CryptoManager cryptoManager;
    private final KeyValueStore store;
    private final ClientContext server;
    private final ExternalApp deviceInfo;


    public OfflineAuthenticationProvider(SecondaryServiceContract onlineProvider, CryptoManager cryptoManager, KeyValueStore store,
                                         ClientContext server, ExternalApp deviceInfo)
    {
        if (cryptoManager == null)
            throw new IllegalArgumentException("cryptoManager");
        if (server == null)
            throw new IllegalArgumentException("server");
        if (store == null)
            throw new IllegalArgumentException("store");
        if (deviceInfo == null)
            throw new IllegalArgumentException("deviceInfo");

        this.onlineProvider = onlineProvider;
        this.cryptoManager = cryptoManager;
        this.store = store;
        this.server = server;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Works only if encryptString gives the same output each time for the same password, because
     * the two encrypted forms are compared as strings.
     */
    private boolean passwordMatches(String encryptedOne, String encryptedTwo)
    {
        return encryptedOne.equals(encryptedTwo);
    }

    /**
     * A CryptoException is logged at debug level and yields null, which authenticateOffline treats
     * the same as having no record.
     */
    private CachedCredentials readCachedCredentials(String cacheKey, String encrypted)
    {
        try
        {
            return GsonFactory.fromJson(CachedCredentials.class, cryptoManager.decryptFromDevice(encrypted, cacheKey));
        }
        catch (CryptoException ce)
        {
            LoggerFactory.getLogger(OfflineAuthenticationProvider.class).debugException(ce);
            return null;
        }
    }

    /**
     * Device D, user u, encrypted password H and root R give "D:u:H:R". The record can therefore
     * be decrypted only for the same device, user, password and server.
     */
    private String buildCacheKey(String username, String password)
    {
        return String.format("%1$s:%2$s:%3$s:%4$s", deviceInfo.getId(), username, hashPassword(password), server.getServer().getRootUrl());
    }

    /**
     * Returns cryptoManager's encryption of the password, or an empty string after logging a
     * CryptoException.
     */
    private String hashPassword(String password)
    {
        try
        {
            return cryptoManager.encryptString(password);
        }
        catch (CryptoException ce)
        {
            LoggerFactory.getLogger(OfflineAuthenticationProvider.class).error(ce);
            return "";
        }
    }

    private AuthenticationResponse authenticateOffline(String username, String password)
    {
        AuthenticationResponse authResponse = new AuthenticationResponse(this);
        authResponse.setAuthenticationResult(AuthenticationResult.Unavailable);

        String cacheKey = buildCacheKey(username, password);
        CachedCredentials cachedCredentials = loadCachedCredentials(cacheKey);

        if (cachedCredentials != null)
        {
            String encrypted = hashPassword(password);
            // A credentialsExpiry of zero or less disables the check. With 24, the expiry date set
            // 24 hours after the save must still be in the future.
            boolean notExpired = cachedCredentials.getCredentialsExpiry() > 0? cachedCredentials.getExpiryDate().after(new Date()): true;
            if (notExpired && passwordMatches(encrypted, cachedCredentials.getPassword()))
            {
                authResponse.setAuthenticationResult(AuthenticationResult.OK);
                authResponse.setUserID(cachedCredentials.getId());
                authResponse.setSyncInterval(cachedCredentials.getSyncInterval());
                authResponse.setLockDeviceTimeout(cachedCredentials.getLockDeviceTimeout());
                authResponse.setPasswordExpiryDate(cachedCredentials.getPasswordExpiryDate());
            }
            else
                authResponse.setAuthenticationResult(AuthenticationResult.Failed);
        }

        return authResponse;
    }

    private CachedCredentials loadCachedCredentials(String cacheKey)
    {
        CachedCredentials cachedCredentials = null;
        if (store.open(STORE_KEY))
        {
            try
            {
                String encrypted = store.getValue(DATA_KEY);
                if (encrypted != null && encrypted.length() > 0)
                    cachedCredentials = readCachedCredentials(cacheKey, encrypted);
            }
            finally
            {
                store.close();
            }
        }
        return cachedCredentials;
    }

    private String createEncryptedCredentials(String cacheKey, String password, int userID, int syncInterval, boolean passwordExpiry,
                                              int expiryInHours, int lockDeviceTimeout, Date passwordExpiryDate)
    {
        CachedCredentials credentials = new CachedCredentials();
        credentials.setPassword(cryptoManager.encryptString(password));
        credentials.setId(userID);
        credentials.setSyncInterval(syncInterval);
        credentials.setRememberPassword(passwordExpiry);
        credentials.setLockDeviceTimeout(lockDeviceTimeout);
        credentials.setPasswordExpiryDate(passwordExpiryDate);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, expiryInHours);
        credentials.setExpiryDate(calendar.getTime());
        credentials.setCredentialsExpiry(expiryInHours);

        String credentialsJSON = GsonFactory.toJson(credentials);

        try
        {
            return cryptoManager.encryptWithDevice(credentialsJSON, cacheKey);
        }
        catch (CryptoException ce)
        {
            LoggerFactory.getLogger(OfflineAuthenticationProvider.class).error(ce);
            return "";
        }
    }

    private void saveCredentials(String encrypted)
    {
        // A new empty store replaces the old one. If createStore reports false, nothing is written
        // and the old data remains.
        if (store.createStore(STORE_KEY))
        {
            try
            {
                // The version is written before the data, inside the same open store.
                store.putValue(VERSION_KEY, Integer.toString(CURRENT_VERSION));
                store.putValue(DATA_KEY, encrypted);
            }
            finally
            {
                store.close();
            }
        }
    }

    private void storeCredentials(String username, String password, int userID, int syncInterval, boolean passwordExpiry,
                                  int expiryInHours, int lockDeviceTimeout, Date passwordExpiryDate)
    {
        // The key is built the same way authenticateOffline builds it, so a later offline sign-in
        // with the same username and password finds this record.
        String cacheKey = buildCacheKey(username, password);
        String encrypted = createEncryptedCredentials(cacheKey, password, userID, syncInterval, passwordExpiry, expiryInHours, lockDeviceTimeout, passwordExpiryDate);
        saveCredentials(encrypted);
    }

    @Override
    public ChangePasswordResponse changePassword(String username, String currentPassword, String newPassword)
    {
        if (onlineProvider == null)
            throw new IllegalArgumentException("Authentication Provider");
        ChangePasswordResponse changePasswordResponse = onlineProvider.changePassword(username, currentPassword, newPassword);
        // Only an Ok result touches the cache. The record is rewritten only if one can be read
        // back, keeping its stored fields while the expiry window restarts from now.
        if (changePasswordResponse.getResult() == ChangePasswordResult.Ok) //OK, save the new credentials!
        {
            String cacheKey = buildCacheKey(username, newPassword);
            CachedCredentials cachedCredentials = loadCachedCredentials(cacheKey);
            if (cachedCredentials != null)
                storeCredentials(username, currentPassword, cachedCredentials.getId(),
                        cachedCredentials.getSyncInterval(), false, cachedCredentials.getCredentialsExpiry(),
                        cachedCredentials.getLockDeviceTimeout(), cachedCredentials.getPasswordExpiryDate());
        }
        return changePasswordResponse;
    }

    @Override
    public AuthenticationResponse authenticate(String username, String password)
    {
        if (onlineProvider == null)
            return authenticateOffline(username, password);

        AuthenticationResponse onlineResponse = onlineProvider.authenticate(username, password);

        // Branches: Unavailable falls back to the cache and keeps the online message. OK or
        // PwdReset refreshes the cache. Any other result overwrites the record with an empty
        // string, so a password rejected online cannot later be used offline.
        if (onlineResponse.getAuthenticationResult() == AuthenticationResult.Unavailable)
        {
            //Try offline auth...
            String message = onlineResponse.getMessage();

            AuthenticationResponse offline = authenticateOffline(username, password);
            offline.setMessage(message);

            return offline;
        }
        else if (onlineResponse.getAuthenticationResult() == AuthenticationResult.OK
                || onlineResponse.getAuthenticationResult() == AuthenticationResult.PwdReset)
        {
            //Store the credentials...
            storeCredentials(username, password, onlineResponse.getUserID(), onlineResponse.getSyncInterval(), false,
                    onlineResponse.getOfflineCredentialsExpiry(), onlineResponse.getLockDeviceTimeout(), onlineResponse.getPasswordExpiryDate());
        }
        else
            saveCredentials("");

        // Every result other than Unavailable is returned unchanged after the cache has been
        // refreshed or cleared.
        return onlineResponse;
    }
}
