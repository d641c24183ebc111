/*
 * Tests the REST device calls against a LocalServer: activating a user through the request
 * dispatcher, checking activation status by ticket, and PIN authentication through DeviceService
 * with its enrollment store. JUnit makes a new instance for each test method, so every test gets a
 * fresh server and a container that AppContainer.build(server) has already activated against it.
 * The first test rebuilds the container partway through to check what was stored. The second
 * closes the server to check the offline outcome.
 */
package com.lanlevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.client.messages.UserInfo;
import com.lanlevia.core.device.ValueStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;
import di.ServiceLocator;
import stubserver.LocalServer;

/** The REST device calls (devices/activations, devices/authenticate) as the activation screens and the sign-in use them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {
    private final LocalServer server;

    /**
     * The constructor runs once per test method, so each test starts its own server and has no
     * state left over from another test.
     */
    public DeviceServiceTest() throws Exception {
        server = LocalServer.start();
        AppContainer.build(server);
    }

    @After
    public void tearDown() {
        // The server is closed first; the container is then rebuilt by ServiceLocator.build(null)
        // before the next test's constructor runs.
        server.close();
        ServiceLocator.build(null);
    }

    @Test
    public void activatingAUserRegistersTheDeviceAndKeepsAPendingRecord() throws Exception {
        // The configuration screen keeps the (new) activation record first.
        ActivationManager records = AppContainer.get(ActivationManager.class);
        // The record is saved before the request is dispatched. The reread at the end expects this
        // same stored record to carry alice, the ticket and Pending.
        records.saveActivation(records.getActivation());
        UserInfo alice = new UserInfo();
        alice.setUserName("alice");
        // AppContainer.dispatch idles the main looper until the callback arrives and rethrows an
        // error callback as an exception, so a failed activation fails the test here rather than
        // returning null.
        ActivateUserResponse activated = AppContainer.dispatch(new ActivateUserRequest(alice));
        assertNotNull(activated.getTicket());
        // The ticket must match the newest entry in the server's activations list, which is at
        // index size() - 1.
        assertEquals(activated.getTicket(), server.store().activations.get(server.store().activations.size() - 1).ticket);

        // Both status checks run in Bearer mode.
        AppContainer.get(AuthenticationManager.class).setAuthenticationMode(AuthenticationMode.Bearer);
        CheckActivationStatusResponse status = AppContainer.dispatch(new CheckActivationStatusRequest(activated.getTicket()));
        assertEquals("Success", status.getStatus());
        // An unknown ticket is answered with the status "Missing" and no exception, not with an
        // error.
        CheckActivationStatusResponse missing = AppContainer.dispatch(new CheckActivationStatusRequest("no-such-ticket"));
        assertEquals("Missing", missing.getStatus());
        assertNull(missing.getException());

        // The record is kept encrypted and read back by the next start's container.
        AppContainer.build(server);
        // The reread record is still Pending even though the status check above answered "Success"
        // for the same ticket.
        ActivationResponse record = AppContainer.get(ActivationManager.class).getActivation();
        assertEquals("alice", record.getUsername());
        assertEquals(activated.getTicket(), record.getTicket());
        assertEquals(ActivationStatus.Pending, record.getStatus());
    }

    @Test
    public void anActivatedDeviceGetsItsSettingsAndAnUnknownOneLosesItsEnrollment() {
        // The credentials are set first because the PIN calls below run as alice.
        AppContainer.get(AuthenticationManager.class).setCredentials(new Credentials("alice", "alice123"));
        DeviceService devices = AppContainer.get(DeviceService.class);
        ValueStore enrollment = AppContainer.get(ValueStore.class);

        // Before registerDevice the server does not know this device: the result is Failed, and
        // the enrollment store reads null afterwards.
        AuthenticationResponse unknown = devices.authenticateWithPin(1);
        assertEquals(AuthenticationResult.Failed, unknown.getAuthenticationResult());
        assertNull(enrollment.read());

        assertNotNull(devices.registerDevice("alice").getTicket());
        AuthenticationResponse known = devices.authenticateWithPin(1);
        assertEquals(AuthenticationResult.OK, known.getAuthenticationResult());
        // The expected value is the server's setting parsed with Integer.valueOf, so the response
        // must carry the chunk size as a number equal to that setting.
        assertEquals(Integer.valueOf(server.store().setting("TM.SYNC.CLIENT.BLOB_CHUNK_SIZE")), known.getSyncBlobChunkSize());
        // The port read back from the enrollment is 1, the same number passed as the PIN.
        assertEquals(1, enrollment.read().getPort());

        server.close();
        // With the server closed the result is Unavailable, not Failed. Unlike the Failed case,
        // the enrollment is kept, as the next line checks.
        assertEquals(AuthenticationResult.Unavailable, devices.authenticateWithPin(1).getAuthenticationResult());
        assertNotNull(enrollment.read());
    }
}
