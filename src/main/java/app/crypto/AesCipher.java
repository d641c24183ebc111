/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS5 padding, deriving the key from
 * a password, salt and iteration count through a SecretKeyFactory algorithm that the caller names.
 * The String-based encrypt and decrypt overloads turn the salt and IV into bytes and hand them to
 * the byte-array overloads. Those check their arguments and reach createCipher through doEncrypt
 * or doDecrypt, then process the whole input with one doFinal. createEncryptCipher and
 * createDecryptCipher return the initialized Cipher itself for callers that feed data in pieces.
 * No state is kept between calls, so every call derives its key again.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Derived key length in bits that is requested from the key factory for every cipher built in
     * this class.
     */
    private static final int defaultKeyLength = 256;

    public static byte[] decrypt(byte[] cipherText, String keyAlgorithm, String password, String salt, String iv,
                                 int iterationCount) throws InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException,
            InvalidAlgorithmParameterException {
        // Null salt and IV are rejected here because getBytes is called on them next. getBytes
        // uses the platform default charset, so a String IV must encode to exactly 16 bytes, for
        // example 16 ASCII characters.
        if (salt == null) {
            throw new IllegalArgumentException("saltValue");
        }
        if (iv == null) {
            throw new IllegalArgumentException("iv");
        }
        return decrypt(cipherText, keyAlgorithm, password, salt.getBytes(), iv.getBytes(), iterationCount);
    }

    public static byte[] decrypt(byte[] cipherText, String keyAlgorithm, String password, byte[] salt, byte[] iv,
                                 int iterationCount) throws InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException,
            InvalidAlgorithmParameterException {
        // Only iv among the byte arrays must be non-null here, since its length is read below;
        // salt goes straight to the key spec.
        if (cipherText == null) {
            throw new IllegalArgumentException("clearText");
        }
        if (keyAlgorithm == null) {
            throw new IllegalArgumentException("keyAlgorithm");
        }
        if (password == null) {
            throw new IllegalArgumentException("password");
        }
        // 16 bytes is the AES block size, which CBC requires for its IV. Checking here gives a
        // clear message before Cipher.init would reject the IV.
        if (iv.length != 16) {
            throw new IllegalArgumentException(String.format("iv - expected 16 bytes actual %s bytes", iv.length));
        }
        return doDecrypt(cipherText, password, salt, keyAlgorithm, iterationCount, iv, defaultKeyLength);
    }

    private static byte[] doDecrypt(byte[] cipherText, String password, byte[] salt, String keyAlgorithm,
                                    int iterationCount, byte[] iv, int keyLength) throws IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeySpecException, InvalidAlgorithmParameterException{
        // doFinal decrypts the whole input and strips the PKCS5 padding. A wrong password, salt or
        // algorithm usually surfaces as BadPaddingException.
        return createCipher(Cipher.DECRYPT_MODE, keyAlgorithm, password, salt, iterationCount, keyLength, iv).
                doFinal(cipherText);
    }

    public static byte[] encrypt(byte[] clearText, String keyAlgorithm, String password, String salt, String iv,
                                 int iterationCount) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException {
        if (salt == null) {
            throw new IllegalArgumentException("saltValue");
        }
        if (iv == null) {
            throw new IllegalArgumentException("iv");
        }
        return encrypt(clearText, keyAlgorithm, password, salt.getBytes(), iv.getBytes(), iterationCount);
    }

    public static byte[] encrypt(byte[] clearText, String keyAlgorithm, String password, byte[] salt, byte[] iv,
                                 int iterationCount) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            InvalidAlgorithmParameterException {
        if (clearText == null) {
            throw new IllegalArgumentException("clearText");
        }
        if (keyAlgorithm == null) {
            throw new IllegalArgumentException("keyAlgorithm");
        }
        if (password == null) {
            throw new IllegalArgumentException("password");
        }
        if (iv.length != 16) {
            throw new IllegalArgumentException(String.format("iv - expected 16 bytes actual %s bytes", iv.length));
        }
        return doEncrypt(clearText, password, salt, keyAlgorithm, iterationCount, iv, defaultKeyLength);
    }

    private static byte[] doEncrypt(byte[] clearText, String password, byte[] salt, String keyAlgorithm,
                                    int iterationCount, byte[] iv, int keyLength) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, InvalidAlgorithmParameterException {
        // With PKCS5 padding the output is the input length rounded up to the next multiple of 16,
        // with a full block added when it is already aligned. For example, 20 bytes give 32 and 16
        // bytes also give 32.
        return createCipher(Cipher.ENCRYPT_MODE, keyAlgorithm, password, salt, iterationCount, keyLength, iv).
                doFinal(clearText);
    }

    private static Cipher createCipher(int mode, String keyAlgorithm, String password, byte[] salt,
                                       int iterationCount, int keyLength, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException,
            InvalidAlgorithmParameterException{
        // Only the encoded bytes of the derived secret are kept and rewrapped as an AES key. The
        // factory's raw output must therefore be a length AES accepts: 16, 24 or 32 bytes.
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
        byte[] key = secretKeyFactory.generateSecret(keySpec).getEncoded();
        SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        Cipher c;
        // Prefer the "BC" provider, fall back to the default provider if it is missing
        try {
            // Only NoSuchProviderException triggers the fallback; if the provider exists but lacks
            // the transformation, NoSuchAlgorithmException propagates. Both branches request the
            // same transformation, so their output is interchangeable.
            c = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
        } catch (NoSuchProviderException e) {
            c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            e.printStackTrace();
        }
        // init binds the mode, key and IV, so the returned cipher is ready for update and doFinal
        // with no further setup.
        c.init(mode, keyspec, ivspec);
        return c;
    }

    /**
     * Create a Cipher for Decrypt using values.
     * The cipher will be in CBC mode and use a key length of 256
     * @param keyAlgorithm The secret key factory algorithm used to derive the key
     * @param password The password to generate the key
     * @param salt The salt to use when generating the key
     * @param iv The initialization vector
     * @param iterationCount Number of iterations of the key generation
     */
    public static Cipher createDecryptCipher(String keyAlgorithm, String password, byte[] salt, byte[] iv,
                                             int iterationCount) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException {
        // Unlike decrypt, this skips the null and IV-length checks. An IV of the wrong length
        // therefore fails inside Cipher.init instead, as InvalidAlgorithmParameterException.
        return createCipher(Cipher.DECRYPT_MODE, keyAlgorithm, password, salt, iterationCount, defaultKeyLength, iv);
    }

    /**
     * Create a Cipher for Encryption using values.
     * The cipher will be in CBC mode and use a key length of 256
     * @param keyAlgorithm The secret key factory algorithm used to derive the key
     * @param password The password to generate the key
     * @param salt The salt to use when generating the key
     * @param iv The initialization vector
     * @param iterationCount Number of iterations of the key generation
     */
    public static Cipher createEncryptCipher(String keyAlgorithm, String password, byte[] salt, byte[] iv,
                                             int iterationCount) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException {
        // Unlike encrypt, this performs no argument checks before building the cipher.
        return createCipher(Cipher.ENCRYPT_MODE, keyAlgorithm, password, salt, iterationCount, defaultKeyLength, iv);
    }

}
