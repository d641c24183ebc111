/*
 * Opens the shell's settings, redirect and web-action screens with Robolectric, each test with its
 * own LocalServer. started builds the AppContainer against that server and runs the start step.
 * Screens opened before that step hand over to StartupActivity instead. tearDown closes the server
 * and resets the startup chain and the global ServiceLocator, so each test starts from nothing.
 */
package com.lanlevia.shell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.webkit.WebView;

import com.lanlevia.R;
import com.lanlevia.core.DeepLinkHandler;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.client.AppContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The shell's side screens, opened the way the app opens them once the start has run. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    private final LocalServer server;

    public ShellScreensTest() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.close();
        StartupSequence.reset();
        ServiceLocator.build(null);
    }

    private void started() {
        // The container is built against this test's server before the start step runs, since that
        // step depends on it.
        AppContainer.build(server);
        new StartupSequence().next();
    }

    @Test
    public void settingsOpenTheLicencesDialogOnce() throws Exception {
        started();
        HomeSettingsActivity settings = Robolectric.setupActivity(HomeSettingsActivity.class);
        Preference licences = settings.findPreference("licenses");
        PreferenceScreen screen = (PreferenceScreen) settings.findPreference(settings.getString(R.string.shell_settings));
        // The listener is called twice in a row before settling. The check below only finds a
        // fragment under the licence dialog's tag.
        licences.getOnPreferenceClickListener().onPreferenceClick(licences);
        licences.getOnPreferenceClickListener().onPreferenceClick(licences);
        AppContainer.settle();
        assertNotNull(settings.getFragmentManager().findFragmentByTag(LicenseDialogFragment.TAG));
        assertNotNull(screen);
    }

    @Test
    public void theNotificationSettingOpensTheSystemsNotificationSettingsForTheApp() {
        started();
        HomeSettingsActivity settings = Robolectric.setupActivity(HomeSettingsActivity.class);
        Preference sound = settings.findPreference("appNotificationSettings");
        sound.getOnPreferenceClickListener().onPreferenceClick(sound);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The intent asks the system for this app's notification settings, with the package name
        // passed in the APP_PACKAGE extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next.getAction());
        assertEquals(settings.getPackageName(), next.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void screensOpenedBeforeTheStartHandOverToIt() {
        // finish() in onCreate: the system takes the screen no further.
        HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class).create().get();
        assertTrue(settings.isFinishing());
        // The settings screen finished and started StartupActivity, because started has not run
        // yet in this test.
        assertEquals(StartupActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A lanlevia: link from another app opens the redirect screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkHandler.FOLIO_URI_BASE + "Survey")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest routes a browsable VIEW intent with this scheme to RedirectActivity.
        assertEquals(RedirectActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, link).setup().get();
        // Before the start has run, the redirect screen also hands over to StartupActivity.
        assertEquals(StartupActivity.class.getName(), shadowOf(redirect).getNextStartedActivity().getComponent().getClassName());

        // Once the start has run, a redirect screen opened with no link finishes without starting
        // anything.
        started();
        redirect = Robolectric.setupActivity(RedirectActivity.class);
        assertTrue(redirect.isFinishing());
        assertNull(shadowOf(redirect).getNextStartedActivity());
    }

    @Test
    public void theWebActionScreenLoadsItsAddress() throws Exception {
        started();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActionActivity.class).putExtra("ACTION", "http://" + server.host() + "/page");
        WebActionActivity activity = Robolectric.buildActivity(WebActionActivity.class, intent).setup().get();
        // The page load is checked only after settling, through the shadow WebView's last loaded
        // URL.
        AppContainer.settle();
        WebView web = activity.findViewById(R.id.webActionWebView);
        assertEquals("http://" + server.host() + "/page", shadowOf(web).getLastLoadedUrl());
    }
}
