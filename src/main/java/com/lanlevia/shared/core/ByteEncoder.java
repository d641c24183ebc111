package com.lanlevia.shared.core;

import android.util.Base64;

/**
 * Text form of binary data for the sync payload: Base64 with android.util.Base64's flags.
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
