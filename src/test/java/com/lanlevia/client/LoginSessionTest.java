/*
 * Tests the sign-in session against a LocalServer: how AuthenticationSession answers online and
 * offline, and how the offline copy follows the server. An online OK leaves a copy that later
 * answers offline for the same user and password. A rejection by the server removes that copy. A
 * password change updates both the server and the copy. An expired password gives ExpiredPwd and
 * posts a ShowPasswordChange event.
 */
package com.lanlevia.client;

import static org.junit.Assert.assertEquals;

import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.service.ChangePasswordResult;
import com.lanlevia.shell.ui.ShowPasswordChange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The sign-in session (LoginSessionManager over the offline cache over authws.asmx) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private final LocalServer server;
    /**
     * Collects every ShowPasswordChange message delivered to onShow, so the test can count them.
     */
    private final List<Object> shown = new ArrayList<>();
    private final MessageHandler<ShowPasswordChange> onShow = shown::add;

    public LoginSessionTest() throws Exception {
        server = LocalServer.start();
        AppContainer.build(server);
    }

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    /**
     * Returns just the result code of an authenticate call on the container's current
     * AuthenticationSession.
     */
    private AuthenticationResult login(String user, String password) {
        return AppContainer.get(AuthenticationSession.class).authenticate(user, password).getAuthenticationResult();
    }

    @Test
    public void anOnlineLoginIsKeptForSigningInOffline() {
        assertEquals(AuthenticationResult.OK, login("alice", "alice123"));
        server.close();
        // The server is closed, so this OK can only come from the copy kept by the online login
        // above.
        assertEquals(AuthenticationResult.OK, login("alice", "alice123"));
        // The cache is encrypted under the password, so a wrong one finds nothing.
        assertEquals(AuthenticationResult.Unavailable, login("alice", "wrong"));
        // bob never signed in online in this test, so no copy exists for him and the result is
        // Unavailable.
        assertEquals(AuthenticationResult.Unavailable, login("bob", "bob123"));
    }

    @Test
    public void aLoginTheServerRejectsForgetsTheOfflineCopy() {
        assertEquals(AuthenticationResult.OK, login("alice", "alice123"));
        // The server answers Failed to the wrong password, and that removes alice's offline copy.
        assertEquals(AuthenticationResult.Failed, login("alice", "wrong"));
        server.close();
        // Even the correct password is Unavailable offline, because the Failed answer above
        // removed the copy.
        assertEquals(AuthenticationResult.Unavailable, login("alice", "alice123"));
    }

    @Test
    public void aChangedPasswordReachesTheServerAndTheOfflineCache() {
        AuthenticationSession session = AppContainer.get(AuthenticationSession.class);
        assertEquals(AuthenticationResult.OK, login("alice", "alice123"));
        // The arguments are user, new password, then current password. A wrong current password
        // gives IncorrectPassword, and the password stays unchanged.
        assertEquals(ChangePasswordResult.IncorrectPassword, session.changePassword("alice", "new-pw", "not-mine").getResult());
        assertEquals(ChangePasswordResult.Ok, session.changePassword("alice", "new-pw", "alice123").getResult());
        assertEquals("new-pw", server.store().user("alice").password);
        // The session's own credentials now hold the new password, besides the server's user
        // record.
        assertEquals("new-pw", session.getCredentials().getPassword());
        server.close();
        // Offline sign-in with the new password succeeds, so the cached copy was rewritten under
        // it.
        assertEquals(AuthenticationResult.OK, login("alice", "new-pw"));
    }

    @Test
    public void anExpiredPasswordAsksForAChange() throws Exception {
        // The handler is subscribed before the login so that it does not miss the event.
        AppContainer.get(EventAggregator.class).subscribeDefault(ShowPasswordChange.class, onShow);
        assertEquals(AuthenticationResult.ExpiredPwd, login("bob", "bob123"));
        // AppContainer.settle idles the main looper 30 times with 10 ms sleeps, so the event is
        // delivered before it is counted. Exactly one event is expected.
        AppContainer.settle();
        assertEquals(1, shown.size());
    }
}
