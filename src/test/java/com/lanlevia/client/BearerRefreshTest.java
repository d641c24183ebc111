package com.lanlevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;
import bearer.auth.AuthRequiredException;
import di.ServiceLocator;
import stubserver.LocalServer;

/** Bearer mode: a call refused with 401 refreshes the token at the identity stand-in once and is retried; a rejected refresh asks for sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BearerRefreshTest {
    private final LocalServer server;
    private final AuthenticationManager auth;

    public BearerRefreshTest() throws Exception {
        server = LocalServer.start();
        AppContainer.build(server);
        auth = AppContainer.get(AuthenticationManager.class);
        // As the Bearer sign-in leaves it: the identity server's token endpoint and client, and the tokens.
        auth.setEndpoint(server.rootUrl() + "identity/connect/token");
        auth.setClientId("lanlevia-app");
        auth.updateTokens("refresh-1", "expired-access", "openid", AuthenticationMode.Bearer, "alice", null, null);
    }

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() {
        server.store().refreshTokens.put("refresh-1", "alice");
        assertEquals(2, AppContainer.get(FolioLiveClient.class).getFolioItems("Reports", "1").size());
        assertNotEquals("expired-access", auth.getAccessToken());
        assertNotEquals("refresh-1", auth.getRefreshToken());
        // expires_in is in seconds: the stand-in's hour, not 3.6 seconds.
        assertTrue(auth.getExpires().getTime() > System.currentTimeMillis() + 3_000_000L);
    }

    @Test
    public void aRejectedRefreshTokenAsksForSignIn() {
        try {
            AppContainer.get(FolioLiveClient.class).getFolioItems("Reports", "1");
            fail("a rejected refresh token must ask for sign-in");
        } catch (AuthRequiredException expected) {
            assertEquals("expired-access", auth.getAccessToken());
        }
    }
}
