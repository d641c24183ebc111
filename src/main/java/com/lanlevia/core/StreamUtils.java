/*
 * Copies every byte from an input stream to an output stream through a fixed buffer, and closes
 * streams while ignoring close failures. Each close variant forwards to close(Closeable) and
 * copyStream forwards to copy, so null handling and swallowed exceptions behave the same whichever
 * name is called.
 */
package com.lanlevia.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: copy everything from one stream to another, and close without throwing.
 */
public final class StreamUtils {

    private static final int BUFFER_SIZE = 8192;

    private StreamUtils() {
    }

    /**
     * Loops until read returns -1 and writes only the count each read returned, so stale buffer
     * bytes are never written; 20000 bytes go as 8192, 8192 and 3616, and 20000 is returned.
     * Neither stream is closed, out is flushed once at the end, and an IOException from either
     * stream propagates.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return copy(in, out);
    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void close(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    public static void closeQuietly(Closeable stream) {
        close(stream);
    }

    public static void closeInput(InputStream stream) {
        close(stream);
    }

    public static void closeInputStream(InputStream stream) {
        close(stream);
    }

    public static void closeInputStreamQuietly(InputStream stream) {
        close(stream);
    }

    public static void closeOutput(OutputStream stream) {
        close(stream);
    }

    public static void closeOutputStream(OutputStream stream) {
        close(stream);
    }

    public static void closeOutputStreamQuietly(OutputStream stream) {
        close(stream);
    }
}
