/*
 * Runs StartupSequence directly, with a ServiceLocator that holds only a recording
 * RequestDispatcher. Running the steps marks startup as initialised, and Signout.perform clears
 * that mark again. A connectivity broadcast leads to a SyncRequest only while that mark is set.
 * The tearDown reset clears the static initialised state so each test starts uninitialised.
 */
package com.lanlevia.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanlevia.appinterop.safehub.SafeHubClient;
import com.lanlevia.appinterop.safehub.SafeHubController;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.Response;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.shell.ConnectivityChangeReceiver;
import com.lanlevia.shell.Signout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import di.ServiceLocator;

/**
 * The startup chain's own mechanics: steps run in order against the built container, finishing
 * marks startup as done, sign-out undoes that; the connectivity receiver the chain registers starts
 * a sync when the device comes back online, but only once startup has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every request the fake dispatcher receives. The callback is never invoked, so
     * requests are recorded but never answered.
     */
    private final List<Request> dispatched = new ArrayList<>();

    @After
    public void tearDown() {
        StartupSequence.reset();
    }

    private void buildContainer() {
        ServiceLocator container = new ServiceLocator();
        container.registerInstance(RequestDispatcher.class, new RequestDispatcher() {
            @Override
            public <TRequest extends Request, TResponse extends Response> void dispatch(TRequest request, ResponseCallback<TRequest, TResponse> callback) {
                dispatched.add(request);
            }
        });
        // Becomes the default locator, which the steps and the receiver look up through
        // ServiceLocator.getDefault().
        ServiceLocator.build(container);
    }

    private void connectivityChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // asserts on dispatched.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stepsRunInOrderAndFinishingMarksStartupDone() {
        buildContainer();
        // The steps passed to the constructor are what next() runs.
        StartupSequence chain = new StartupSequence(new SafeHubStartupStep(), new ReceiverStartup(app));
        assertFalse(StartupSequence.isInitialised());

        chain.next();

        assertTrue(StartupSequence.isInitialised());
        // The SafeHub step registered a SafeHubClient as the controller in the built container.
        assertTrue(ServiceLocator.getDefault().getInstance(SafeHubController.class) instanceof SafeHubClient);
        // Counts registrations of the singleton receiver, so registering it twice would fail the
        // count of one.
        long receivers = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == ConnectivityChangeReceiver.getInstance()).count();
        assertEquals(1, receivers);

        connectivityChanged();
        assertEquals(1, dispatched.size());
        SyncRequest sync = (SyncRequest) dispatched.get(0);
        // The sync started on reconnect covers both directions.
        assertEquals(SyncMode.Both, sync.getScope());

        Signout.perform(app);
        assertFalse(StartupSequence.isInitialised());
        connectivityChanged();
        // After sign-out the same broadcast adds no request, so the count stays at one.
        assertEquals(1, dispatched.size());
    }

    @Test
    public void startupIsNotDoneWithoutAContainer() {
        ServiceLocator.build(null);
        // No container and no steps: next() leaves startup not initialised.
        new StartupSequence().next();
        assertFalse(StartupSequence.isInitialised());
    }
}
