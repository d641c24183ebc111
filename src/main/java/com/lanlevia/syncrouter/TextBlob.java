/*
 * Wraps text blob content as an input stream, either a stream supplied by the caller or one built
 * from a non-empty string.
 */
package com.lanlevia.syncrouter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TextBlob {
    private final InputStream stream;

    public TextBlob(String s) {
        super();
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException("s");
        }
        // Encodes as UTF-16LE, which takes two bytes per basic-plane character, so "ab" yields a
        // 4-byte stream.
        stream = new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_16LE));
    }

    public InputStream getStream() {
        return stream;
    }

    public TextBlob(InputStream stream) {
        if (stream == null)
            throw new IllegalArgumentException("stream");
        this.stream = stream;
    }
}
