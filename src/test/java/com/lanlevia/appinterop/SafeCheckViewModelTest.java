/*
 * Builds a SafeCheckViewModel with a real SafeHubClient, a DefaultEventAggregator and a settings
 * store that holds nothing, then drives startSafeCheck and performAction under three conditions.
 * The client counts the companion app as installed only when the package manager resolves a
 * launcher intent for its package, which installSafeHub registers. The model's message, progress
 * and completion are observable values read after each step. SafeHub's reply and the no-reply
 * timeout both reach the model through the main looper, so each test idles it before checking.
 */
package com.lanlevia.appinterop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lanlevia.appinterop.safehub.SafeHubClient;
import com.lanlevia.appinterop.safehub.viewmodels.SafeCheckViewModel;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The safe-check status step: with SafeHub missing it offers the store; with SafeHub installed it
 * sends the command and completes on SafeHub's confirmation, or offers to open SafeHub when no
 * confirmation comes.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCheckViewModelTest {
    /**
     * The package the client commands. Both the launcher registration and the expected store link
     * use it.
     */
    private static final String SAFE_HUB = "com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every lookup misses and get yields a null value, so the model runs with no stored settings.
     * Writes are dropped.
     */
    private final SettingStore settings = new SettingStore() {
        public boolean tryGet(String key, MutableHolder<Setting> result) { return false; }
        public void putScoped(String key, Object value, SettingScope scope) { }
        public void putUser(String key, Object value) { }
        public void sync() { }
        public void putFlagged(SettingScope scope, String key, Object value, boolean encrypt) { }
        public Setting get(String key) { return new Setting(SettingScope.Global, key, null); }
        public void load() { }
    };

    /**
     * A fresh model for each test. setAction supplies the Enable action, 20 minutes and a location
     * before any test starts the check.
     */
    private SafeCheckViewModel viewModel() {
        SafeCheckViewModel model = new SafeCheckViewModel(app, new SafeHubClient(), new DefaultEventAggregator(), settings);
        model.setAction(SafeCheckActionType.Enable, 20, "Site A");
        return model;
    }

    /**
     * Registers the main/launcher intent restricted to the package. SafeHubClientTest shows that
     * this registration is what makes isSafeHubInstalled true.
     */
    private void installSafeHub() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = SAFE_HUB;
        launcher.activityInfo.name = SAFE_HUB + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(SAFE_HUB), launcher);
    }

    @Test
    public void withoutSafeHubTheStepOffersItsStorePage() {
        SafeCheckViewModel model = viewModel();
        // With nothing installed, the start ends at once: the not-installed message is set and
        // progress is false, with no wait for a reply.
        model.startSafeCheck();

        assertEquals(app.getString(com.lanlevia.R.string.safehub_app_not_intalled_message), model.getMessage().getValue());
        assertFalse(model.getInProgress().getValue());
        // In this state performAction opens the store app on a link whose query ends with the
        // package id.
        model.performAction();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getData().toString().endsWith("id=" + SAFE_HUB));
    }

    @Test
    public void aConfirmedSafeCheckCompletesTheStep() {
        installSafeHub();
        SafeCheckViewModel model = viewModel();
        final boolean[] completed = {false};
        // observeForever needs no lifecycle owner, so the completion can be seen in a plain test.
        // The one-element array lets the lambda set the flag.
        model.getActionCompleted().observeForever(v -> completed[0] = true);

        model.startSafeCheck();
        // Progress becomes true as soon as the command is sent and stays so until a reply or the
        // timeout.
        assertTrue(model.getInProgress().getValue());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent command = sent.get(sent.size() - 1);
        assertEquals("startSafeCheck", command.getStringExtra("lwSafeHubCommand"));
        // Answers on the action the command named, with the success value; the looper idle
        // delivers it to the model.
        app.sendBroadcast(new Intent(command.getStringExtra("returnIntentFilter")).putExtra("returnIntentValue", "SUCCESS:"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(completed[0]);
    }

    @Test
    public void noConfirmationOffersToOpenSafeHub() {
        installSafeHub();
        SafeCheckViewModel model = viewModel();
        model.startSafeCheck();
        // With no reply, one second of looper time runs the client's timeout. The model then shows
        // the not-running message and clears progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(app.getString(com.lanlevia.R.string.safehub_app_not_running_message), model.getMessage().getValue());
        assertFalse(model.getInProgress().getValue());
        // performAction now starts the package's startapp action instead of opening the store.
        model.performAction();
        assertEquals(SAFE_HUB + ".startapp", shadowOf(app).getNextStartedActivity().getAction());
    }
}
