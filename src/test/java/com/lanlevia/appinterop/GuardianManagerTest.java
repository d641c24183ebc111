/*
 * Tests GuardianManager against an in-memory setting store and a fixed user service, with
 * Robolectric's package manager taught to resolve the start action to a receiver in the Guardian
 * package. Each test drives the manager directly. start broadcasts the request and records it in
 * settings. A broadcast on the start action plus "_RESPONSE" reaches the result callback once the
 * main looper idles. stop and clearExpired remove the stored request. The store reads and writes
 * the settings map, so every loadSettings call sees whatever the last start or stop wrote.
 */
package com.lanlevia.appinterop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lanlevia.appinterop.guardian.GuardianAction;
import com.lanlevia.appinterop.guardian.GuardianManager;
import com.lanlevia.appinterop.guardian.GuardianResult;
import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.AndroidResources;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.shell.service.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's side of Guardian24: a status step starts a timed activity by an ordered broadcast to
 * Guardian's receiver and hears the result on the response action (played here as Guardian would
 * send it); the request is kept in the user's settings until stopped or, by the startup heartbeat,
 * expired after a day.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardianManagerTest {
    /**
     * The broadcast action the manager sends; the simulated reply appends "_RESPONSE" to it, so
     * both must change together.
     */
    private static final String START = "co.uk.guardian24.thirdparty.intents.activity.START";
    /**
     * Package of the registered receiver; the start test expects the broadcast's component to
     * point here.
     */
    private static final String GUARDIAN = "co.uk.guardian24";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Backing map for the store below. JUnit builds a new test instance for each test, so every
     * test starts with no stored requests.
     */
    private final Map<String, Object> settings = new HashMap<>();
    private GuardianManager guardian;

    /** The user's settings, kept in memory. */
    private final SettingStore store = new SettingStore() {
        // A key never written gives false and leaves result untouched; a key written with null
        // still counts as present. Every value comes back as a user-scoped setting, whatever scope
        // it was written with.
        public boolean tryGet(String key, MutableHolder<Setting> result) {
            if (!settings.containsKey(key)) return false;
            result.setValue(new Setting(SettingScope.User, key, settings.get(key)));
            return true;
        }
        // All three put methods write the same map and ignore scope and the encrypt flag, so
        // tryGet and get read a value back whichever of them the manager used.
        public void putScoped(String key, Object value, SettingScope scope) { settings.put(key, value); }
        public void putUser(String key, Object value) { settings.put(key, value); }
        // sync and load have nothing to do, because the map is the only copy.
        public void sync() { }
        public void putFlagged(SettingScope scope, String key, Object value, boolean encrypt) { settings.put(key, value); }
        // Never reports absence: a missing key yields a setting whose value is null.
        public Setting get(String key) { return new Setting(SettingScope.User, key, settings.get(key)); }
        public void load() { }
    };

    @Before
    public void setUp() {
        // Installs the static settings holder, backed by the test application, before the manager
        // is built.
        SettingsHolder.setSettings(new AndroidResources(app));
        final User user = new User(7, "jsmith", "pw", "Jo", "Smith", "Engineer", "Device");
        // The service always returns the same user; the start test expects that user's first and
        // last names in the broadcast content.
        guardian = new GuardianManager(store, new IUserService() {
            public UserProfile getUser() { return user; }
            public UserAttributeCollection getUserAttributes() { return new UserAttributeCollection(); }
            public void setUser(UserProfile profile) { }
            public String getActivatedUsername() { return "jsmith"; }
        });
        // Robolectric resolves no receivers by default. This entry makes isGuardianAvailable true
        // and gives the start broadcast a component in the Guardian package.
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.name = GUARDIAN + ".ThirdPartyReceiver";
        receiver.activityInfo.packageName = GUARDIAN;
        receiver.activityInfo.applicationInfo = new ApplicationInfo();
        receiver.activityInfo.applicationInfo.packageName = GUARDIAN;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(START), receiver);
    }

    /**
     * Robolectric keeps broadcasts in the order they were sent, so the last entry is the one the
     * preceding call produced. Fails with an index error if nothing was sent.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void startSendsTheRequestToGuardianAndHearsItsResult() {
        UUID visit = UUID.randomUUID();
        List<GuardianResult> results = new ArrayList<>();
        assertTrue(guardian.isGuardianAvailable(app));

        // The duration of 30 is expected back unchanged. The content is the description followed
        // by " Guardian user " and the user's first and last names.
        guardian.start(app, visit, 30, "Visit to 1 High St", results::add);

        Intent start = lastBroadcast();
        assertEquals(START, start.getAction());
        assertEquals(GUARDIAN, start.getComponent().getPackageName());
        assertEquals(30, start.getIntExtra("duration", 0));
        assertEquals("Visit to 1 High St Guardian user Jo Smith", start.getStringExtra("content"));
        // The id carried in the broadcast must equal the id stored for the visit, which ties the
        // broadcast to its stored request.
        String id = start.getStringExtra("id");
        assertEquals(id, guardian.loadSettings().findRequest(visit).getId());

        // Plays the reply with result code 1. The callback runs only after the main looper idles,
        // so results is checked after idle().
        app.sendBroadcast(new Intent(START + "_RESPONSE").putExtra("result", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getResultCode());
        assertEquals(visit, results.get(0).getVisitId());

        // starting again for the same visit ends the earlier request and replaces it
        guardian.start(app, visit, 10, "Again", results::add);
        // There is still exactly one request and its id differs from the first: the second start
        // replaced the earlier request rather than adding one.
        assertEquals(1, guardian.loadSettings().getRequests().size());
        assertTrue(!id.equals(guardian.loadSettings().findRequest(visit).getId()));

        // After stop the visit has no stored request, so findRequest returns null.
        guardian.stop(app, visit, false);
        assertNull(guardian.loadSettings().findRequest(visit));
    }

    @Test
    public void heartbeatDropsRequestsOlderThanADay() {
        UUID visit = UUID.randomUUID();
        guardian.start(app, visit, 30, "Visit", r -> { });

        // clearExpired compares against the time it is given. 23 h is 82,800,000 ms, under a day's
        // 86,400,000 ms, so the request stays. 25 h is 90,000,000 ms, so the request is dropped.
        guardian.clearExpired(new Date(System.currentTimeMillis() + 23 * 3600_000L), guardian.loadSettings());
        assertEquals(1, guardian.loadSettings().getRequests().size());

        guardian.clearExpired(new Date(System.currentTimeMillis() + 25 * 3600_000L), guardian.loadSettings());
        assertEquals(0, guardian.loadSettings().getRequests().size());
    }

    @Test
    public void statusMessagesStartingWithTheKeysAreGuardianActions() {
        // Matching ignores case. "start …" gives Start and "End …" gives End, and a message that
        // begins with neither gives None.
        assertEquals(GuardianAction.Start, guardian.getActionFromMessage("start safe working"));
        assertEquals(GuardianAction.End, guardian.getActionFromMessage("End of visit"));
        assertEquals(GuardianAction.None, guardian.getActionFromMessage("Arrived"));
    }
}
