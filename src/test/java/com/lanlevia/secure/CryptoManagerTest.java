/*
 * Checks the app's CryptoManager as the container builds it after AppContainer.signIn against a
 * local stub server. It covers password-based encryption of strings and streams, storing a
 * password-derived key, and reloading the device key. JUnit creates a new instance for each test,
 * so each test gets its own server and sign-in from the constructor.
 */
package com.lanlevia.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.client.AppContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The app's CryptoManager as the container builds it after sign-in and the key step. */
@RunWith(RobolectricTestRunner.class)
public class CryptoManagerTest {
    private final LocalServer server;
    private final CryptoManager crypto;

    /**
     * Runs once per test instance, so every test starts from a fresh sign-in.
     */
    public CryptoManagerTest() throws Exception {
        server = LocalServer.start();
        AppContainer.signIn(server);
        crypto = ServiceLocator.getDefault().getInstance(CryptoManager.class);
    }

    @After
    public void tearDown() {
        server.close();
        // Clears the default container after the server is closed, so the next instance signs in
        // afresh.
        ServiceLocator.build(null);
    }

    @Test
    public void dataEncryptedUnderAPasswordComesBackOnlyWithIt() throws Exception {
        String sealed = crypto.encryptWithDevice("offline record", "pw-1");
        // The sealed text must not contain the plain text.
        assertFalse(sealed.contains("offline record"));
        assertEquals("offline record", crypto.decryptFromDevice(sealed, "pw-1"));
        try {
            // Either outcome passes: the wrong password returns something other than the plain
            // text, or it throws CryptoException.
            assertFalse("offline record".equals(crypto.decryptFromDevice(sealed, "pw-2")));
        } catch (CryptoException expected) {
            // a wrong password fails to decrypt
        }

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (OutputStream out = crypto.wrapOutput(file, "pw-1")) {
            out.write("a page".getBytes(StandardCharsets.UTF_8));
        }
        // ISO-8859-1 maps every byte to one character, so any byte sequence decodes and
        // unencrypted text would show up here.
        assertFalse(file.toString("ISO-8859-1").contains("a page"));
        assertEquals("a page", new String(crypto.wrapInput(new ByteArrayInputStream(file.toByteArray()), "pw-1").readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void aKeyMadeForAPasswordIsStoredWithAStandardIterationCount() {
        crypto.createKeyFor("pw-1");
        // Reads the stored key record back through SecureStore and requires at least 10000
        // iterations.
        assertTrue(ServiceLocator.getDefault().getInstance(SecureStore.class).read().getIterations() >= 10000);
        assertTrue(crypto.loadKey());
    }

    @Test
    public void theStoredDeviceKeyLoadsBack() {
        String key = crypto.encryptCurrentKey();
        assertTrue(crypto.loadKey());
        // The encrypted form of the current key is the same before and after loadKey, so loading
        // restores the same key.
        assertEquals(key, crypto.encryptCurrentKey());
    }
}
