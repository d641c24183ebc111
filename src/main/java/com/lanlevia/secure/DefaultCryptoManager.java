/*
 * Holds one working key string with its salt, IV and iteration count, and uses them for
 * password-based AES through AesCipher and for cipher-stream wrapping. createKey, createKeyFor,
 * loadKey and loadKeyFor set that state and write or read it through the injected SecureStore,
 * while persistKey and unlock write it back. The device methods ignore that state and use the
 * device id as salt, the fixed IV and two iterations. encryptString, encryptCurrentKey and
 * encryptJoined go to stringCipher.hash instead. Checked crypto failures surface as
 * CryptoException.
 */
package com.lanlevia.secure;

import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.crypto.AesCipher;
import com.lanlevia.core.WrappedException;
import com.lanlevia.core.device.ExternalApp;
import app.settings.Sha256Hasher;

@SuppressWarnings("Duplicates")
public class DefaultCryptoManager implements CryptoManager {

    /**
     * PBE transformation name passed to AesCipher for every operation here; FileKeyStore uses the
     * same name.
     */
    private static final String keyAlgorithm = "PBEWITHSHA256AND256BITAES-CBC-BC";
    /**
     * Used as the raw bytes of its characters, not Base64-decoded: 16 characters give a 16-byte
     * IV, the same length createKey draws at random.
     */
    private final String defaultIv = "bW9ua2V5cHVuaw==";
    private final Sha256Hasher stringCipher;
    private final ExternalApp deviceInfo;
    /**
     * The device methods use this count every time, and the stored-param methods use it while
     * iterations is still 0.
     */
    private static final int defaultIterations = 2;
    /**
     * Base64 of a random AES key after createKey, "deviceId:password" after createKeyFor, or
     * whatever the store returned after a load; here it is only hashed and saved, never used as a
     * cipher key.
     */
    private String encodedKey;
    private byte[] salt;
    private byte[] iv;
    private int iterations;
    /**
     * Last CryptoKeyData read from keyStore; set to null when a load throws WrappedException.
     */
    private CryptoKeyData keyData;
    private SecureStore keyStore;

    public DefaultCryptoManager(ExternalApp deviceInfo,
                                SecureStore keyStore,
                                Sha256Hasher stringCipher) {
        this.deviceInfo = deviceInfo;
        this.stringCipher = stringCipher;
        this.keyStore = keyStore;
        // Before any key is created or loaded, salt and IV equal the device values and iterations
        // is 0, so encryptWithStoredParams gives the same output as encryptWithDevice for the same
        // device id.
        this.iv = defaultIv.getBytes();
        this.salt = deviceInfo.getId().getBytes();
    }

    @Override
    public String encryptString(String plain) {
        // The result is stringCipher.hash of the input; no key, salt or IV from this class takes
        // part.
        return stringCipher.hash(plain);
    }

    @Override
    public String encryptCurrentKey() {
        // encodedKey is set only by createKey, createKeyFor, loadKey or loadKeyFor, so one of them
        // must run first for this to reflect a real key.
        return encryptString(encodedKey);
    }

    private String encryptWithParams(String dataToEncrypt,
                                     String password,
                                     byte[] salt,
                                     byte[] iv,
                                     int iterations) {
        try {
            // Plaintext bytes come from the platform default charset (UTF-8 on Android), and
            // decryptWithParams rebuilds the string the same way.
            byte[] encrypted = AesCipher.encrypt(dataToEncrypt.getBytes(),
                    keyAlgorithm,
                    password,
                    salt,
                    iv,
                    iterations);

            // NO_WRAP keeps the output on one line, and decryptWithParams decodes with the same
            // flag, so this method's output is valid input there.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);

        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (InvalidKeySpecException e) {
            throw new CryptoException(e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(e);
        } catch (BadPaddingException e) {
            throw new CryptoException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(e);
        }
    }

    private String decryptWithParams(String dataToDecrypt,
                                     String password,
                                     byte[] salt,
                                     byte[] iv,
                                     int iterations) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is not among
            // the caught types and so reaches the caller unwrapped.
            byte[] data = Base64.decode(dataToDecrypt.getBytes(), Base64.NO_WRAP);
            byte[] saltBytes = salt;
            byte[] ivBytes = iv;

            byte[] decrypted = AesCipher.decrypt(data,
                    keyAlgorithm,
                    password,
                    saltBytes,
                    ivBytes,
                    iterations);

            return new String(decrypted);

        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(e);
        } catch (BadPaddingException e) {
            throw new CryptoException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e);
        } catch (InvalidKeySpecException e) {
            throw new CryptoException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * 256-bit AES key from a fresh SecureRandom; only createKey uses it, and only its encoded
     * bytes are kept.
     */
    private SecretKey generateAesKey() throws NoSuchAlgorithmException {
        SecureRandom random = new SecureRandom();
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256, random);
        return generator.generateKey();
    }

    @Override
    public String encryptWithDevice(String dataToEncrypt, String password) {
        // The salt is the device id read at call time, so the result decrypts only through
        // decryptFromDevice on a device reporting the same id, with the same password.
        return encryptWithParams(dataToEncrypt,
                password,
                deviceInfo.getId().getBytes(),
                defaultIv.getBytes(),
                defaultIterations);
    }

    @Override
    public String decryptFromDevice(String dataToDecrypt, String password) {
        return decryptWithParams(dataToDecrypt,
                password,
                deviceInfo.getId().getBytes(),
                defaultIv.getBytes(),
                defaultIterations);

    }

    @Override
    public String encryptWithStoredParams(String dataToEncrypt, String password) {
        // Worked case: right after construction iterations is 0, so 2 is used; after createKey it
        // is 1500, and after createKeyFor 10000. decryptWithStoredParams must see the same salt,
        // IV and count to undo it.
        return encryptWithParams(dataToEncrypt, password, salt, iv, iterations > 0 ? iterations : defaultIterations);
    }

    @Override
    public String decryptWithStoredParams(String dataToDecrypt, String password) {
        return decryptWithParams(dataToDecrypt, password, salt, iv, iterations > 0 ? iterations : defaultIterations);
    }

    @Override
    public void createKey() {
        try {
            SecretKey key = generateAesKey();
            // Static getSeed gives a 32-byte salt and a 16-byte IV, which is one AES block.
            salt = SecureRandom.getSeed(32);
            iv = SecureRandom.getSeed(16);
            iterations = 1500;

            // A 32-byte key Base64-encodes to 44 characters (ceil(32 / 3) * 4).
            encodedKey = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
            // Fields change before the save, so if keyStore.save throws, the new values stay in
            // memory while the caller gets a CryptoException.
            keyStore.save(new CryptoKeyData(encodedKey, salt, iv, iterations));
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public boolean loadKey() {
        try {
            // Fields are assigned only after read returns, so a WrappedException from read leaves
            // the previous key, salt, IV and count in place.
            keyData = keyStore.read();
            encodedKey = keyData.getKey();
            salt = keyData.getSalt();
            iv = keyData.getIv();
            iterations = keyData.getIterations();
            return true;
        } catch (WrappedException e) {
            keyData = null;
        }
        return false;
    }

    @Override
    public OutputStream wrapOutput(OutputStream outputStream, String password) {
        try {
            // Takes salt, IV and iterations exactly as held, with no defaultIterations fallback,
            // so a key must already be created or loaded; wrapInput needs the same values and
            // password to read the stream back.
            Cipher encryptCipher = AesCipher.createEncryptCipher(keyAlgorithm,
                    password,
                    salt,
                    iv,
                    iterations);
            return new CipherOutputStream(outputStream, encryptCipher);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public InputStream wrapInput(InputStream inputStream, String password) {
        try {
            Cipher decryptCipher = AesCipher.createDecryptCipher(keyAlgorithm,
                    password,
                    salt,
                    iv,
                    iterations);
            return new CipherInputStream(inputStream, decryptCipher);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public void createKeyFor(String password) {
        try {
            // Example: device id "dev1" and password "pw" give the key string "dev1:pw"; unlike
            // createKey, nothing random is drawn, and salt and IV equal the device defaults.
            encodedKey = String.format("%1$s:%2$s", deviceInfo.getId(), password);
            salt = deviceInfo.getId().getBytes();
            iv = defaultIv.getBytes();
            iterations = 10000;
            keyStore.save(new CryptoKeyData(encodedKey, salt, iv, iterations));
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public boolean loadKeyFor(String password) {
        try {
            // With FileKeyStore a null comes back when its file neither exists nor is readable;
            // that case returns false and leaves the fields as they were.
            keyData = keyStore.load(password);
            if (keyData == null) {
                return false;
            }
            encodedKey = keyData.getKey();
            salt = keyData.getSalt();
            iv = keyData.getIv();
            iterations = keyData.getIterations();
            return true;
        } catch (WrappedException e) {
            keyData = null;
        }
        return false;
    }

    @Override
    public String encryptJoined(List<String> toEnc) {
        // Example: ["a", null, "c"] joins to "a::c" before hashing because null entries become
        // empty; a null or empty list hashes "", the same as a one-element list holding null or
        // "".
        if (toEnc == null || toEnc.isEmpty()) {
            return encryptString("");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(toEnc.get(0) == null ? "" : toEnc.get(0));
        for (int i = 1; i < toEnc.size(); ++i) {
            sb.append(":");
            sb.append(toEnc.get(i) == null ? "" : toEnc.get(i));
        }
        return encryptString(sb.toString());
    }

    @Override
    public boolean unlock(String password) {
        // On success the loaded data is saved straight back through keyStore; behind
        // SwitchingSecureStore, that write goes to whichever store is current at that moment.
        if (loadKeyFor(password)) {
            persistKey();
            return true;
        }
        return false;
    }

    @Override
    public void persistKey() {
        try {
            // Writes the in-memory state as it stands, so before any create or load it saves a
            // null key string with the device salt, the default IV and 0 iterations.
            keyStore.save(new CryptoKeyData(encodedKey, salt, iv, iterations));
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

}
