/*
 * Opens the encrypted preferences file shared by its subclasses, protected by an AES-256-GCM
 * master key in the Android keystore. createEncryptedPrefs first gets or creates that key with
 * StrongBox backing and falls back to a plain keystore key if anything fails. It records in the
 * caller's holder whether StrongBox succeeded for a newly created key or had to be dropped.
 */
package com.lanlevia.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.lanlevia.core.MutableHolder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public abstract class EncryptedPrefsBase {

    public static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    /**
     * Each subclass opens this same file name, so BearerAuthStore and SharedPrefsSecureStore keep
     * their entries side by side in one preferences file.
     */
    public static final String CryptoKeyStoreFile = "CryptoKeyStore";
    public static final String MASTER_KEY_ALIAS = "_androidx_security_master_key_";

    /**
     * MasterKeys.getOrCreate reuses a key already stored under the alias instead of generating a
     * new one, so the StrongBox request only matters when the key is first created.
     */
    private String createMasterKey(boolean strongBox) throws StrongBoxUnavailableException, GeneralSecurityException, IOException {

        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                MASTER_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256);

        // StrongBox is requested only on API 28 (P) and above; on older versions a normal keystore
        // key is built even when strongBox is true.
        if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setIsStrongBoxBacked(true);
        }

        return MasterKeys.getOrCreate(builder.build());
    }

    private static boolean isMasterKeyPresent() throws GeneralSecurityException, IOException {
        KeyStore androidKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // Loading with a null parameter opens the Android keystore as-is, so the alias check below
        // creates nothing.
        androidKeyStore.load(null);

        return androidKeyStore.containsAlias(MASTER_KEY_ALIAS);
    }

    public SharedPreferences createEncryptedPrefs(Context context, MutableHolder<Boolean> strongBoxResultHolder) throws GeneralSecurityException, IOException {
        String masterKey;

        try {
            // Presence is checked before the create call, so true is recorded only when this call
            // generated the key; if the key already existed and nothing threw, the holder is left
            // unset.
            boolean masterKeyPresent = isMasterKeyPresent();
            masterKey = createMasterKey(true);

            if (!masterKeyPresent) {
                strongBoxResultHolder.setValue(true);
            }
        } catch (Exception e) {
            // Fall back to a key without StrongBox backing
            strongBoxResultHolder.setValue(false);

            // Any exception in the first attempt leads here, including one from the presence
            // check; a failure in this retry propagates to the caller.
            masterKey = createMasterKey(false);
        }

        // Preference names are encrypted deterministically with AES-256-SIV so lookups by name
        // still work, and values with AES-256-GCM.
        return EncryptedSharedPreferences.create(
                CryptoKeyStoreFile,
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }
}
