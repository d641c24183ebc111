package com.lanlevia.shell.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanlevia.AppLaunchTest;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import di.ServiceLocator;

/** The tamper check stays in force: on a device that looks rooted the start stops at the warning. */
@RunWith(RobolectricTestRunner.class)
public class RootWarningTest {
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        StartupSequence.reset();
        ServiceLocator.build(null);
    }

    @Test
    public void aRootedDeviceGetsTheWarningAndNoActivation() throws Exception {
        // A fresh start (an earlier test in this JVM may have left the chain marked as run).
        StartupSequence.reset();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // A phone (not an emulator) whose system is signed with test keys.
        ShadowBuild.setFingerprint("acme/phone/phone:15/AP3A/1:user/test-keys");
        ShadowBuild.setTags("test-keys");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartupActivity.class.getName());
        FragmentActivity start = (FragmentActivity) AppLaunchTest.start(StartupActivity.class, intent);

        RootWarningDialog warning = null;
        for (Fragment fragment : start.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RootWarningDialog) {
                warning = (RootWarningDialog) fragment;
            } else {
                assertFalse(fragment.getClass().getSimpleName(), fragment instanceof ConfigurationFragment || fragment instanceof SignInFragment);
            }
        }
        assertNotNull(warning);
        // Only its button closes it, and that ends the app.
        AlertDialog dialog = (AlertDialog) warning.getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppLaunchTest.settle();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppLaunchTest.settle();
        assertTrue(start.isFinishing());
    }
}
