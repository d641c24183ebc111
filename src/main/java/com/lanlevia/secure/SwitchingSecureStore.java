/*
 * Forwards every SecureStore call to the preferences store in Bearer mode and to the file store
 * otherwise, choosing anew on each call. If the mode changes between calls, later calls reach the
 * other store, so data saved in one mode is not seen by a load made after switching.
 */
package com.lanlevia.secure;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;
import di.ServiceLocator;

public class SwitchingSecureStore implements SecureStore {

    private final AuthenticationManager authenticationManager;

    public SwitchingSecureStore(AuthenticationManager authenticationManager) {
        if (authenticationManager == null) {
            throw new IllegalArgumentException("authenticationManager");
        }

        this.authenticationManager = authenticationManager;
    }

    /**
     * Both stores are fetched from ServiceLocator on each call, so PrefsSecureStore and
     * FileSecureStore must both be registered before the first call in the matching mode.
     */
    private SecureStore currentStore() {
        return (authenticationManager.getAuthenticationMode() == AuthenticationMode.Bearer)
                ? (SecureStore) ServiceLocator.getDefault().getInstance(PrefsSecureStore.class)
                : (SecureStore) ServiceLocator.getDefault().getInstance(FileSecureStore.class);
    }

    @Override
    public void initialize() {
        currentStore().initialize();
    }

    @Override
    public void save(CryptoKeyData cryptoKeyData) {
        currentStore().save(cryptoKeyData);
    }

    @Override
    public CryptoKeyData load(String password) {
        return currentStore().load(password);
    }

    @Override
    public boolean hasData() {
        return currentStore().hasData();
    }

    @Override
    public void delete() {
        currentStore().delete();
    }

    @Override
    public boolean exists() {
        return currentStore().exists();
    }

    @Override
    public CryptoKeyData read() {
        return currentStore().read();
    }
}
