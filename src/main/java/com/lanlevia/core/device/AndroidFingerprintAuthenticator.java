/*
 * Guards a secret string behind fingerprint authentication using an AES key kept in the Android
 * keystore. Ciphertext and IV are kept as Base64 in default shared preferences. retryAllowed makes
 * sure the key exists, optionally recreating it. startAuthentication sets up the shared cipher in
 * encrypt or decrypt mode and creates the handler. After that, hasEnrolledFor encrypts and stores
 * a string and getStatusMessage decrypts the stored one. Both use the cipher field, so they must
 * follow a startAuthentication that returned true. A crypto failure clears the asked flag.
 */
package com.lanlevia.core.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.lanlevia.common.SecuritySettings;
import com.lanlevia.core.FingerprintHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.EventsMarker;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@SuppressLint("NewApi")
public class AndroidFingerprintAuthenticator implements BioAuthManager {

    public static final String USER_ENABLED_BIOMETRIC_AUTHENTICATION_KEY = "fingerprintAuthentication";

    /**
     * Flag written by setCancelable and read by isLocked and isHardwareDetected.
     */
    private static final String BIOMETRICS_AUTHENTICATION_ASKED_KEY = "BIOMETRICS_AUTHENTICATION_ASKED";

    private static final String KEYSTORE_NAME = "AndroidKeyStore";

    /**
     * Keystore alias shared by retryAllowed, which creates the key, and initCipher, which loads
     * it.
     */
    private static final String ALIAS_KEY = "ALIAS_KEY";

    /**
     * Preference key for the Base64 ciphertext, written with NO_WRAP.
     */
    private static final String ENCRYPTED_PASSWORD = "ENCRYPTED_PASSWORD";
    /**
     * Preference key for the Base64 IV saved by the last encrypt-mode cipher setup.
     */
    private static final String IV_KEY = "IV";

    private SecuritySettings authState;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Wraps the current cipher; handed to the handler when listening starts.
     */
    private FingerprintManagerCompat.CryptoObject cryptoObject;
    private FingerprintHandler dialogController;
    private Cipher cipher;


    public AndroidFingerprintAuthenticator(Context context, EventAggregator eventAggregator, SecuritySettings authState) {
        this.context = context;
        this.authState = authState;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The handler only refreshes the biometric setting on authState; it does not touch this
        // object's state.
        eventAggregator.<EventsMarker>subscribeDefault(EventsMarker.class, e -> onAuthenticationRequested(authState,e));
    }

    private boolean wasAuthenticationAsked() {
        return preferences.getBoolean(BIOMETRICS_AUTHENTICATION_ASKED_KEY, false);
    }

    private String getEncryptedPassword(){
        return preferences.getString(ENCRYPTED_PASSWORD, "");
    }

    private byte[] getIv(){
        return Base64.decode(preferences.getString(IV_KEY, ""), Base64.DEFAULT);
    }

    private boolean isFingerprintEnabled() {
        return preferences.getBoolean(USER_ENABLED_BIOMETRIC_AUTHENTICATION_KEY, false);
    }

    /**
     * Encrypt mode lets the cipher pick a fresh IV and saves it. Decrypt mode reuses the IV saved
     * by the last encrypt-mode setup, so decryption only matches ciphertext written after that
     * setup. Any exception, such as a missing key, returns false.
     */
    private boolean initCipher(boolean encryptMode) {
        try {

            KeyStore keystore = KeyStore.getInstance(KEYSTORE_NAME);
            keystore.load(null);
            SecretKey secretKey = (SecretKey) keystore.getKey(ALIAS_KEY, null);

            // Block mode and padding must match the key spec built in retryAllowed, or init fails.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            if (encryptMode) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                saveIv(cipher.getIV());
            } else {
                cipher.init(Cipher.DECRYPT_MODE, secretKey,  new IvParameterSpec(getIv()));
            }

            return true;
        } catch (Exception e) {
            if (e instanceof KeyPermanentlyInvalidatedException) {
                // An invalidated key clears the asked flag, which makes isLocked false.
                setCancelable(false);
            }
            e.getMessage();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks run in this order: API level M or newer, hardware present, fingerprints enrolled (an
     * exception here counts as unavailable), USE_FINGERPRINT granted, and a secure lock screen.
     * checkSelfPermission is only reached on API M or newer.
     */
    private boolean canUseFingerprint() {
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = false;
        } else {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);

            if (!fingerprintManager.isHardwareDetected()) {
                return false;
            }
            try {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

            if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) { // permission to use denied
                return false;
            }

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            if (!keyguardManager.isKeyguardSecure()) { // insecure lock screen
                return false;
            }
        }

        return result;
    }

    private static void onAuthenticationRequested(SecuritySettings authState,
                                           EventsMarker e) {
     authState.refreshBiometricSetting();
    }

    private void saveEncryptedPassword(String encryptedPassword){
        preferences.edit().putString(ENCRYPTED_PASSWORD, encryptedPassword).apply();
    }

    private void saveIv(byte[] iv) {
        preferences.edit().putString(IV_KEY, Base64.encodeToString(iv, Base64.DEFAULT)).apply();
    }


    @Override
    public void setAuthEnabled(boolean userEnabledBiometricAuthentication) {
        preferences.edit().putBoolean(USER_ENABLED_BIOMETRIC_AUTHENTICATION_KEY, userEnabledBiometricAuthentication).apply();
    }

    @Override
    public boolean isAvailable() {
        // Unlike isLocked, ignores the user's toggle and the asked flag.
        return canUseFingerprint() && authState.isBiometricEnabled();
    }

    @Override
    public void cancel() {
        if (dialogController != null) {
            dialogController.close();
        }
    }

    @Override
    public boolean isLocked() {
        // True only when the asked flag, the user's toggle, the security setting and device
        // capability all hold.
        return wasAuthenticationAsked() && isFingerprintEnabled() && authState.isBiometricEnabled() && canUseFingerprint();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Despite the parameter name, this writes the asked flag.
        preferences.edit().putBoolean(BIOMETRICS_AUTHENTICATION_ASKED_KEY, cancelable).apply();
    }

    /**
     * Returns true when the key already exists or was just generated, and false on keystore or
     * generation errors. Passing true deletes the key first, so ciphertext saved under the old key
     * can no longer be decrypted. The key requires user authentication, so it is only usable
     * through an authenticated CryptoObject.
     */
    @Override
    public boolean retryAllowed(boolean recreateKey) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            if (recreateKey) {
                keyStore.deleteEntry(ALIAS_KEY);
            }

            if (keyStore.containsAlias(ALIAS_KEY)) {
                return true;
            }

            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");

            keyGenerator.init(new KeyGenParameterSpec.Builder(ALIAS_KEY,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());


            keyGenerator.generateKey();
            return true;

        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getStatusMessage() {
        try {
            // NO_WRAP matches the encoding used in hasEnrolledFor.
            byte[] decodedData = Base64.decode(getEncryptedPassword(), Base64.NO_WRAP);
            // Uses the platform default charset, the same one getBytes uses when encrypting.
            return  new String(cipher.doFinal(decodedData));
        } catch (IllegalBlockSizeException | BadPaddingException| IllegalStateException e) {
            e.getMessage();
            // the key will be regenerated
            setCancelable(false);
            e.printStackTrace();
        }
        // Reached only after a caught crypto failure.
        return null;
    }

    @Override
    public boolean isHardwareDetected() {
        // True only before the asked flag is set, on a capable device with biometrics enabled in
        // settings.
        return !wasAuthenticationAsked() && canUseFingerprint() && authState.isBiometricEnabled();
    }

    @Override
    public boolean hasEnrolledFor(String string) {
        try {

            // On success the previous ciphertext is replaced; on failure the asked flag is cleared
            // and false is returned.
            byte[] encryptedData = cipher.doFinal(string.getBytes());
            this.saveEncryptedPassword(Base64.encodeToString(encryptedData, Base64.NO_WRAP));
            return true;
        } catch (IllegalBlockSizeException | BadPaddingException | IllegalStateException e) {
            e.getMessage();
            // the key will be regenerated
            setCancelable(false);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setVisible(boolean visible) {

        // Does nothing until startAuthentication has created a handler.
        if (dialogController == null) {
            return;
        }
        if (visible) {
            dialogController.stopListening();
        } else{
            dialogController.startListening(FingerprintManagerCompat.from(context), cryptoObject);
        }
    }

    @Override
    public boolean startAuthentication(ImageView imageView, TextView statusText,  BiometricCallback callback, boolean encryptMode) {
        // If cipher setup fails, no handler or CryptoObject is created and any earlier ones stay
        // in place.
        if (!initCipher(encryptMode)){
            return false;
        }

        cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        dialogController = new FingerprintHandler(context, imageView, statusText, callback);
        return true;
    }
}
