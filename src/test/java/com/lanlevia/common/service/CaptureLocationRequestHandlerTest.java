/*
 * Checks how CaptureLocationRequestHandler turns a location request into one outbound
 * SubmitLocationRequest. The HandlerResolver registered in ServiceLocator answers every request
 * with a handler that records it in sent and returns an empty SendMessageResponse. Provider calls
 * back inside requestLocation with the status and location a test sets, and the ConfigProvider
 * runs posted work at once, so each capture has finished when handle returns. A fresh fix is
 * reported when present. On timeout the last known position is used. With neither, the status name
 * is reported with no location.
 */
package com.lanlevia.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.messages.CommonTranslator;
import com.lanlevia.common.messages.SubmitLocationRequest;
import com.lanlevia.core.device.Location;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationStatus;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestHandler;
import com.lanlevia.core.service.Response;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import di.ServiceLocator;
import dispatch.ConfigProvider;

public class CaptureLocationRequestHandlerTest {

    /**
     * Holds what the handler will be given: last for getLastLocation, status and fresh for the
     * callback, and timeout to record the seconds asked for.
     */
    private static class Provider implements LocationProvider {
        Location last;
        LocationStatus status;
        Location fresh;
        int timeout;

        @Override public Location getLastLocation() { return last; }
        @Override public boolean isProviderEnabled() { return true; }
        @Override public boolean isActive() { return false; }

        @Override
        public void requestLocation(int timeoutSeconds, LocationCallback callback) {
            timeout = timeoutSeconds;
            // Answers synchronously, so the handler continues within this call.
            callback.onFinished(status, fresh);
        }
    }

    private final Provider provider = new Provider();
    private final List<SendMessageRequest> sent = new ArrayList<SendMessageRequest>();

    @Before
    public void setUp() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(HandlerResolver.class, new HandlerResolver() {
            @Override
            @SuppressWarnings("unchecked")
            public <TRequest extends Request, TResponse extends Response> RequestHandler<TRequest, TResponse> resolve(TRequest request) {
                // Every request is assumed to be a SendMessageRequest; the cast would fail for any
                // other kind.
                return r -> {
                    sent.add((SendMessageRequest) r);
                    return (TResponse) new SendMessageResponse();
                };
            }
        });
        ServiceLocator.build(locator);
    }

    private SubmitLocationRequest capture() {
        CaptureLocationRequest request = new CaptureLocationRequest();
        request.setApplicationKey("VISITS");
        request.setQueue("LOCATION");
        // Runs posted and delayed work immediately, ignoring the delay, so nothing is left pending
        // after handle.
        ConfigProvider now = new ConfigProvider() {
            @Override public void post(Runnable runnable) { runnable.run(); }
            @Override public void postDelayed(Runnable runnable, int delay) { runnable.run(); }
        };
        new CaptureLocationRequestHandler(provider, new CommonTranslator(), now).handle(request);
        // Each capture must send exactly one message, carrying the request's application key and
        // queue name.
        assertEquals(1, sent.size());
        assertEquals("VISITS", sent.get(0).getMessage().getApplicationKey());
        assertEquals("LOCATION", sent.get(0).getMessage().getQueueName());
        return (SubmitLocationRequest) sent.get(0).getMessage().getBody();
    }

    @Test
    public void aFreshFixIsReportedAsAnOutboundMessage() {
        provider.status = LocationStatus.OK;
        provider.fresh = new Location("gps", 51.5, -0.12, 20, 8, new Date(1000));

        SubmitLocationRequest report = capture();

        // The handler asks the provider for a fix with a 300-second timeout.
        assertEquals(300, provider.timeout);
        assertTrue(report.isValidLocation());
        assertEquals("OK", report.getText());
        assertEquals(51.5, report.getLocation().getLatitude(), 0);
        // The device location also carries the fresh fix.
        assertEquals(-0.12, report.getDeviceLocation().getLongitude(), 0);
        assertEquals(8, report.getLocation().getAccuracy(), 0);
        assertEquals("gps", report.getLocation().getProvider());
    }

    @Test
    public void aTimeoutFallsBackToTheLastKnownPosition() {
        // Timeout with no fresh location makes the handler fall back to last, and the report still
        // counts as valid.
        provider.status = LocationStatus.Timeout;
        provider.last = new Location("network", 48.85, 2.35, 0, 50, new Date(500));

        SubmitLocationRequest report = capture();

        assertTrue(report.isValidLocation());
        assertEquals(48.85, report.getLocation().getLatitude(), 0);
    }

    @Test
    public void withoutAnyPositionTheFailureIsReported() {
        // Disabled with no last location either, so the report is invalid, its text is the status
        // name and it has no location.
        provider.status = LocationStatus.Disabled;

        SubmitLocationRequest report = capture();

        assertFalse(report.isValidLocation());
        assertEquals("Disabled", report.getText());
        assertNull(report.getLocation());
    }
}
