/*
 * Drives SafeHubClient directly against Robolectric's recorded broadcasts and package manager,
 * collecting each listener outcome in results in the order it arrives. Each command is read back
 * from the last broadcast. reply() answers on the return action that command carries, then idles
 * the main looper so the client's receiver runs. The timeout is checked by advancing the main
 * looper's clock, since it fires only as that clock moves.
 */
package com.lanlevia.appinterop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanlevia.appinterop.safehub.SafeHubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of SafeHub: each command goes out as a broadcast to SafeHub's package naming the
 * action to reply on; SafeHub's side is played here by the reply broadcast it sends. A reply of
 * "SUCCESS:" confirms, anything else or no reply within a second is a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeHubClientTest {
    private static final String SAFE_HUB = "com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SafeHubClient client = new SafeHubClient();
    /**
     * Shared by all commands in one test, so its order shows which outcome belongs to which
     * command.
     */
    private final List<Boolean> results = new ArrayList<>();

    private Intent lastCommand() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** SafeHub's answer, sent on the action the command named. */
    private void reply(Intent command, String value) {
        // The value extra is added only when one is given, so a reply with no value can also be
        // sent.
        Intent reply = new Intent(command.getStringExtra("returnIntentFilter"));
        if (value != null) {
            reply.putExtra("returnIntentValue", value);
        }
        app.sendBroadcast(reply);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSafeCheckIsConfirmedBySafeHubsReply() {
        // The command carries minutes and location as extras. It names a return action built from
        // the app's own package name.
        client.startSafeCheckWithListener(app, 30, "Site A", results::add);

        Intent command = lastCommand();
        assertEquals(SAFE_HUB + ".externalAppCommand", command.getAction());
        assertEquals(SAFE_HUB, command.getPackage());
        assertEquals("startSafeCheck", command.getStringExtra("lwSafeHubCommand"));
        assertEquals(30, command.getIntExtra("safeCheckMinutes", 0));
        assertEquals("Site A", command.getStringExtra("safeCheckLocation"));
        assertEquals(app.getPackageName() + ".safehub.commandresult", command.getStringExtra("returnIntentFilter"));

        // Lowercase "success:" still confirms, so the reply value is compared without regard to
        // case.
        reply(command, "success:");
        assertEquals(List.of(true), results);

        // one-shot: the timeout no longer fires once the reply came
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(true), results);
    }

    @Test
    public void aFailedOrMissingReplyIsAFailure() {
        client.stopSafeCheckWithListener(app, results::add);
        Intent stop = lastCommand();
        assertEquals("stopSafeCheck", stop.getStringExtra("lwSafeHubCommand"));
        // Any value other than the success one reports false.
        reply(stop, "FAIL:");
        assertEquals(List.of(false), results);

        client.pingSafeHub(app, results::add);
        assertEquals("pingTest", lastCommand().getStringExtra("lwSafeHubCommand"));
        // 999 ms adds nothing. The 1 ms more, reaching 1000 ms, adds false, which places the
        // timeout at exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(false, false), results);
        // the receiver is gone after the timeout: a late reply reaches no one
        reply(lastCommand(), "SUCCESS:");
        assertEquals(2, results.size());
    }

    @Test
    public void safeHubCountsAsInstalledOnlyWithALaunchActivity() {
        // With no launcher registered for the package, the app does not count as installed.
        assertTrue(!client.isSafeHubInstalled(app));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(SAFE_HUB);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo());
        assertTrue(client.isSafeHubInstalled(app));

        // The start is an implicit intent: action and package are set and the component is null,
        // leaving the system to resolve the activity within that package.
        client.startSafeHubApp(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SAFE_HUB + ".startapp", started.getAction());
        assertEquals(SAFE_HUB, started.getPackage());
        assertNull(started.getComponent());
    }

    /**
     * Only the package and activity name are set; that is enough for the launcher query to
     * resolve.
     */
    private static android.content.pm.ResolveInfo resolveInfo() {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = SAFE_HUB;
        info.activityInfo.name = SAFE_HUB + ".Main";
        return info;
    }
}
