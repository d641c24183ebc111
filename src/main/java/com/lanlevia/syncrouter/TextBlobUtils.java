package com.lanlevia.syncrouter;

import com.lanlevia.core.StringUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Short text is kept as a String. Longer text is wrapped in a TextBlob stream.
 */
public class TextBlobUtils {

    /***
     * Tries to determine the type of object to return based on the encoded length of the string
     * Returns null, the input param or a TextBlob
     */
    public static Object toMessageQueueBlob(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        } else {
            // Message queue text is measured and stored as UTF-8, unlike toTextBlob, which uses
            // UTF-16LE.
            return toTextBlob(text, StandardCharsets.UTF_8);
        }
    }

    /***
     * Tries to determine the type of object to return based on the encoded length of the string
     * Returns null, the input param or a TextBlob
     */
    public static Object toTextBlob(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        } else {
            return toTextBlob(text, StandardCharsets.UTF_16LE);
        }
    }

    /**
     * Anything under 8196 encoded bytes stays a String. In UTF-16LE, 4097 ASCII characters give
     * 8194 bytes and stay a String, while 4098 give 8196 bytes and become a TextBlob. In UTF-8,
     * 8195 ASCII characters still stay a String.
     */
    private static Object toTextBlob(String text, Charset charset) {
        byte[] bytes = text.getBytes(charset);
        if (bytes.length < 8196) {
            return text;
        } else {
            return new TextBlob(new ByteArrayInputStream(bytes));
        }
    }
}
