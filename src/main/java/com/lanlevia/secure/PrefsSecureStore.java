/*
 * Marker subtype of SecureStore that SwitchingSecureStore uses to look up the preferences-backed
 * store.
 */
package com.lanlevia.secure;

public interface PrefsSecureStore extends SecureStore {
}
