/*
 * Marker subtype of SecureStore that SwitchingSecureStore uses to look up the file-backed store.
 */
package com.lanlevia.secure;

public interface FileSecureStore extends SecureStore {
}
