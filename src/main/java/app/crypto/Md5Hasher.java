/*
 * Computes the MD5 digest of a string's default-charset bytes and returns it as lowercase hex. If
 * MD5 is unavailable, the stack trace is printed and an empty string is returned.
 */
package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.settings.IMd5Hasher;

public class Md5Hasher implements IMd5Hasher {

    @Override
    public String hash(String text) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] digest = md.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff maps the signed byte to 0..255, so -1 prints as ff rather than
                // ffffffff.
                stringBuffer.append(Integer.toHexString(digest[i] & 0xff));
            }
            md5 = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

}
