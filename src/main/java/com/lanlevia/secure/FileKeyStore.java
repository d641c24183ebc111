/*
 * Keeps one CryptoKeyData as encrypted JSON in an app-private file. The password joins the current
 * user's name, the device id and a user password, goes through PBE key derivation with the
 * device-id salt, and the Base64 of the derived key becomes the AesCipher password with the same
 * salt, the fixed IV and 1500 iterations. save and read take the user password from the user
 * service, while load takes it from the caller, so load succeeds only with the same name, device
 * id and password save used.
 */
package com.lanlevia.secure;

import android.content.Context;
import android.util.Base64;

import app.crypto.AesCipher;
import di.ServiceLocator;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.WrappedException;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.core.device.ExternalApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

@SuppressWarnings("Duplicates")
public class FileKeyStore implements FileSecureStore {

    public static final String KEYFILE_NAME = "KeyFile";
    private static final String keyAlgorithm = "PBEWITHSHA256AND256BITAES-CBC-BC";
    /**
     * Bytes of the string's characters as written, not Base64-decoded, giving a 16-byte IV fixed
     * for every save and load.
     */
    private final byte[] iv = "bW9ua2V5cHVuaw==".getBytes();
    private IUserService userService;
    /**
     * Device id bytes read once at construction; both the key derivation and the file cipher use
     * them.
     */
    private byte[] salt;
    /**
     * Serves as the derivation count in deriveKey and also as the count passed to AesCipher.
     */
    private int iterations = 1500;
    private Context context;
    private ExternalApp deviceInfo;

    public FileKeyStore(ExternalApp deviceInfo, Context context) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        salt = deviceInfo.getId().getBytes();
    }

    private SecretKey deriveKey(char[] password, byte[] salt, String algorithm) {
        SecretKeyFactory keyFactory;
        try {
            keyFactory = SecretKeyFactory.getInstance(algorithm);
            // 256 is the requested key length in bits.
            PBEKeySpec keySpec = new PBEKeySpec(password, salt, iterations, 256);
            return keyFactory.generateSecret(keySpec);

        } catch (NoSuchAlgorithmException e) {
            throw new WrappedException(e);
        } catch (InvalidKeySpecException e) {
            throw new WrappedException(e);
        }
    }

    private String buildPassword(String password) {
        // Example: user "user1", device id "dev1" and password "pw" give "user1:dev1:pw"; changing
        // any part, including the user name, yields a different key, so a file saved under the old
        // values no longer decrypts to the same JSON.
        String userName = getUserService().getUser().getName();
        String usernameDevicePassword = String.format("%1$s:%2$s:%3$s", userName, deviceInfo.getId(), password);
        String keyData = Base64.encodeToString(deriveKey(
                usernameDevicePassword.toCharArray(),
                salt,
                keyAlgorithm).getEncoded(), Base64.NO_WRAP);
        return keyData;
    }

    private IUserService getUserService() {
        // Looked up from ServiceLocator on first use and then cached, so a user service must be
        // registered before save, load or read.
        if (userService == null) {
            userService = ServiceLocator.getDefault().getInstance(IUserService.class);
        }
        return userService;
    }

    @Override
    public void initialize() {
        // getFileStreamPath points into the app's private files directory, where openFileOutput
        // also writes.
        File keyFile = context.getFileStreamPath(KEYFILE_NAME);
        try {
            if (!keyFile.exists()) {
                // An existing file is left untouched; a newly created one is empty, which hasData
                // reports as no data.
                keyFile.createNewFile();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void save(CryptoKeyData cryptoKeyData) {
        String keyFileData = GsonFactory.toJson(cryptoKeyData);
        try {
            // The password comes from the current user's stored credentials, which is also what
            // read passes to load, so save and read round-trip.
            Cipher cipher = AesCipher.createEncryptCipher(keyAlgorithm,
                    buildPassword(getUserService().getUser().getCredentials().getPassword()),
                    salt,
                    iv,
                    iterations);
            // MODE_PRIVATE replaces any existing content rather than appending.
            FileOutputStream fileOutputStream = context.openFileOutput(KEYFILE_NAME,
                    Context.MODE_PRIVATE);
            try {
                CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
                cipherOutputStream.write(keyFileData.getBytes());
                cipherOutputStream.flush();
                // Closing the cipher stream runs the final cipher step and writes the last padded
                // block; the finally block still closes the file stream if writing failed.
                cipherOutputStream.close();
            } finally {
                StreamUtils.closeOutput(fileOutputStream);
            }
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public CryptoKeyData load(String password) {
        File keyFile = context.getFileStreamPath(KEYFILE_NAME);
        // The block runs when the file exists or is readable; otherwise the method returns null,
        // which loadKeyFor turns into false.
        if (keyFile.exists() || keyFile.canRead()) {
            FileInputStream fileInputStream = null;
            CipherInputStream cipherInputStream = null;
            ByteArrayOutputStream output = null;
            try {
                fileInputStream = new FileInputStream(keyFile);
                Cipher cipher = AesCipher.createDecryptCipher(keyAlgorithm,
                        buildPassword(password),
                        salt,
                        iv,
                        iterations);
                cipherInputStream = new CipherInputStream(fileInputStream, cipher);
                output = new ByteArrayOutputStream();
                StreamUtils.copy(cipherInputStream, output);
                String raw = new String(output.toByteArray());
                return GsonFactory.fromJson(CryptoKeyData.class, raw);
            } catch (Exception e) {
                // Any cipher, copy or JSON error becomes WrappedException, which
                // DefaultCryptoManager's load methods catch and report as false.
                throw new WrappedException(e);
            } finally {
                // All three streams are closed whether or not the read succeeded, the cipher
                // stream before the file stream it reads from.
                StreamUtils.closeInput(cipherInputStream);
                StreamUtils.closeInput(fileInputStream);
                StreamUtils.closeOutput(output);
            }
        }
        return null;

    }

    @Override
    public boolean hasData() {
        File keyFile = context.getFileStreamPath(KEYFILE_NAME);
        // Only more than 2 bytes counts as data; File.length gives 0 for a missing file, so a
        // missing or freshly initialized file reports false.
        return keyFile.length() > 2;
    }

    @Override
    public void delete() {
        if (exists()) {
            // A false from deleteFile becomes a DeviceException; a missing file is skipped without
            // error.
            if (!context.deleteFile(KEYFILE_NAME)) {
                throw new DeviceException("Failed to delete file:" + KEYFILE_NAME);
            }
        }
    }

    @Override
    public boolean exists() {
        return context.getFileStreamPath(KEYFILE_NAME).exists();
    }

    @Override
    public CryptoKeyData read() {
        // Uses the current user's stored password, the same one save encrypts with.
        return load(getUserService().getUser().getCredentials().getPassword());
    }
}
