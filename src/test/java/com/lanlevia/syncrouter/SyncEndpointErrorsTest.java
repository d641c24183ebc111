/*
 * Runs a JDK HttpServer on a free loopback port and points a SyncEndpoint at it through an inline
 * ClientContext that always returns that server. The server's one handler answers every request
 * with whatever status, Retry-After header and JSON body the test fields hold at that moment. Each
 * test calls reply() before each endpoint call, so a single server plays several scenarios in
 * turn, and tearDown stops it after every test.
 */
package com.lanlevia.syncrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanlevia.client.ClientContext;
import com.lanlevia.client.Credentials;
import com.lanlevia.client.ServiceEndpoint;
import com.lanlevia.core.Version;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import authentication.AuthenticationManagerImpl;

import network.NetworkException;
import network.Reachability;

/**
 * How the sync endpoint reads the server's refusals: 429 suspends the sync for Retry-After seconds
 * (60 when absent or not positive), other errors are "not reachable", replies without their
 * transactions or anchor are integrity errors, and a table the server no longer has (410) is none.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncEndpointErrorsTest {
    /**
     * The handler reads the reply fields on every request, so they must be set through reply()
     * before the endpoint is called.
     */
    private HttpServer http;
    private int status;
    private String retryAfter;
    private String body;
    private SyncEndpoint endpoint;
    private final Subscription subscription = new Subscription();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port. The endpoint address later reads that port back
        // through getAddress().
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The header is sent only when non-null. This is how a 429 without any Retry-After is
            // produced.
            if (retryAfter != null) exchange.getResponseHeaders().add("Retry-After", retryAfter);
            // body has no default. A request arriving before reply() has set it throws
            // NullPointerException inside the handler.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the UTF-8 byte count rather than the character count, so it
            // matches what is written next.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        final ServiceEndpoint server = new ServiceEndpoint("127.0.0.1:" + http.getAddress().getPort(), "tm", false);
        // The context's setters do nothing and it reports no server version. Only getServer
        // matters to the endpoint here.
        ClientContext context = new ClientContext() {
            public void setServer(ServiceEndpoint s) { }
            public ServiceEndpoint getServer() { return server; }
            public void setServerVersion(String serverVersion) { }
            public Version getServerVersion() { return null; }
        };
        AuthenticationManagerImpl auth = new AuthenticationManagerImpl();
        auth.setCredentials(new Credentials("alice", "alice123"));
        endpoint = new SyncEndpoint(context, auth);
        subscription.setId("DEVICE-1");
        subscription.setUserId(1);
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    /**
     * Sets the reply for every later request until the next call to reply().
     */
    private void reply(int status, String retryAfter, String body) {
        this.status = status;
        this.retryAfter = retryAfter;
        this.body = body;
    }

    /**
     * Calls out() with a fresh Anchor and returns the seconds carried by the
     * SyncSuspendedException. A normal return falls through to an AssertionError.
     */
    private int suspendedFor() {
        try {
            endpoint.out(subscription, new Anchor());
        } catch (SyncSuspendedException e) {
            return e.getRetryAfterSeconds();
        }
        throw new AssertionError("not suspended");
    }

    @Test
    public void tooManyRequestsSuspendsForRetryAfter() {
        // Worked cases: "90" gives 90. "0" is not positive, so it falls back to 60. A missing
        // header also gives 60.
        reply(429, "90", "{}");
        assertEquals(90, suspendedFor());
        reply(429, "0", "{}");
        assertEquals(60, suspendedFor());
        reply(429, null, "{}");
        assertEquals(60, suspendedFor());
    }

    @Test
    public void otherFailuresAreNotReachable() {
        // A 503 without Retry-After must surface as NetworkException with NotReachable, not as a
        // suspension.
        reply(503, null, "{}");
        try {
            endpoint.in(subscription, new Vector<Transaction>());
            fail();
        } catch (NetworkException e) {
            assertEquals(Reachability.NotReachable, e.getReachability());
        }
    }

    @Test
    public void repliesWithoutTheirPartsAreIntegrityErrors() {
        // An out() reply with eof but no transactions is rejected as an integrity error.
        reply(200, null, "{\"eof\":true}");
        try {
            endpoint.out(subscription, new Anchor());
            fail();
        } catch (SyncDataIntegrityException expected) {
        }
        // An in() reply with a transactions list but no anchor is also an integrity error.
        reply(200, null, "{\"txns\":[]}");
        try {
            endpoint.in(subscription, new Vector<Transaction>());
            fail();
        } catch (SyncDataIntegrityException expected) {
        }
        // A 410 is turned into a null table instead of an exception.
        reply(410, null, "{}");
        assertNull(endpoint.getTable("TM_GONE"));
    }
}
