/*
 * Marks the keyguard secure, builds the container and sets an AuthFlow callback that records
 * "success" or "failed" in the shared outcome list. It then starts the
 * DeviceAuthenticationActivity host whose intent the app issued. The host starts a confirm
 * activity for a result; feeding back RESULT_OK records success and finishes the host, and
 * RESULT_CANCELED records failure. The list keeps both outcomes in order across the two prompts.
 */
package com.lanlevia.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.lanlevia.client.AppContainer;
import com.lanlevia.core.device.ui.DeviceAuthenticationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import di.ServiceLocator;

/** The device-credential prompt: AuthFlow (bound by the activation step) opens its host screen, which asks the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCredentialTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> outcome = new ArrayList<>();

    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    private Activity prompt() {
        // Both secure flags are set before the container is built and the flow is taken from it.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        AppContainer.build();
        AuthFlow flow = ServiceLocator.getDefault().getInstance(AuthFlow.class);
        flow.setCallback(new ResultCallback() {
            public void onSuccess() { outcome.add("success"); }
            public void onFailed() { outcome.add("failed"); }
        });
        // The host screen's intent is read from the application's started activities after the
        // callback is set, and it must name DeviceAuthenticationActivity.
        Intent host = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAuthenticationActivity.class.getName(), host.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(DeviceAuthenticationActivity.class, host).setup().get();
        return activity;
    }

    @Test
    public void aConfirmedCredentialSucceedsAndACancelledOneFails() {
        Activity screen = prompt();
        // The confirm activity the host started for a result is answered with RESULT_OK.
        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertNotNull(confirm);
        shadowOf(screen).receiveResult(confirm, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());

        // A second prompt rebuilds the container and opens a new host, then answers its confirm
        // request with RESULT_CANCELED.
        ShadowActivity again = shadowOf(prompt());
        again.receiveResult(again.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Both callbacks reached the same list in order, first from the confirmed prompt and then
        // from the cancelled one.
        assertEquals("[success, failed]", outcome.toString());
    }
}
