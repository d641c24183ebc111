/*
 * Checks how SecuritySettingsImpl turns server settings in a SettingStore into what the user may
 * do. The store is registered in ServiceLocator and backed by storage whose save and load do
 * nothing, so values exist only in memory. Some answers are held rather than re-read. Biometrics
 * change only after refreshBiometricSetting, and the external-notifications answer follows the
 * store only while StartupSequence has been advanced. The change-password setting comes back
 * through a callback that may run later. Bearer authentication turns all three options off
 * whatever the server values are.
 */
package com.lanlevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingMap;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStorage;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.configuration.SynchronizedSettingStore;
import com.lanlevia.startup.StartupSequence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import authentication.AuthenticationManagerImpl;
import authentication.AuthenticationMode;
import di.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    /**
     * Empty save and load mean nothing persists between tests; each test's putScoped calls are the
     * only values present.
     */
    private final SettingStore settings = new SynchronizedSettingStore(new SettingStorage() {
        @Override public void save(SettingMap map) { }
        @Override public void load(SettingMap map) { }
    });
    /**
     * The real authentication manager; only the bearer test changes its mode.
     */
    private final AuthenticationManagerImpl authentication = new AuthenticationManagerImpl();
    private SecuritySettings security;

    @Before
    public void setUp() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(SettingStore.class, settings);
        ServiceLocator.build(locator);
        // The settings object is built after the sequence has advanced, matching the state the app
        // is in after its start.
        new StartupSequence().next();
        security = new SecuritySettingsImpl(authentication, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StartupSequence.reset();
    }

    @Test
    public void serverSettingsDecideWhatTheUserMayDo() throws Exception {
        settings.putScoped("TM.EXTERNALNOTIFICATIONS.OPTIONS", "Email", SettingScope.Global);
        settings.putScoped("TM.ALLOWCLIENTBIOMETRICAUTHENTICATION", false, SettingScope.Global);
        settings.putScoped("TM.CHANGEPASSWORD", true, SettingScope.Global);

        assertTrue(security.isExternalNotificationsEnabled());
        // Still true although false is stored; the biometric answer is only re-read when
        // refreshBiometricSetting runs on the next line.
        assertTrue(security.isBiometricEnabled());
        security.refreshBiometricSetting();
        assertFalse(security.isBiometricEnabled());

        final Setting[] changePassword = new Setting[1];
        security.getChangePasswordSetting(setting -> changePassword[0] = setting);
        // The callback may be posted later, so this polls up to 200 times 10 ms (about 2 s),
        // idling the main looper each pass so a callback queued there can run.
        for (int i = 0; i < 200 && changePassword[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(changePassword[0]);
        assertTrue(changePassword[0].getBoolean());
    }

    @Test
    public void externalNotificationsFallBackToTheLastSavedAnswer() {
        settings.putScoped("TM.EXTERNALNOTIFICATIONS.OPTIONS", "Email", SettingScope.Global);
        assertTrue(security.isExternalNotificationsEnabled());

        // With the sequence reset, storing "None" does not change the answer; the earlier true
        // stands. After the sequence advances again, "None" is read and the answer becomes false.
        StartupSequence.reset();
        settings.putScoped("TM.EXTERNALNOTIFICATIONS.OPTIONS", "None", SettingScope.Global);
        assertTrue(security.isExternalNotificationsEnabled());

        new StartupSequence().next();
        assertFalse(security.isExternalNotificationsEnabled());
    }

    @Test
    public void bearerSignInTurnsTheLocalSecurityOptionsOff() {
        settings.putScoped("TM.EXTERNALNOTIFICATIONS.OPTIONS", "Email", SettingScope.Global);
        settings.putScoped("TM.CHANGEPASSWORD", true, SettingScope.Global);
        // Bearer mode alone is expected to switch every option off despite "Email" and true being
        // stored.
        authentication.setAuthenticationMode(AuthenticationMode.Bearer);

        assertFalse(security.isExternalNotificationsEnabled());
        assertFalse(security.isBiometricEnabled());
        final Setting[] changePassword = new Setting[1];
        // No polling here, so under Bearer the callback must have run before
        // getChangePasswordSetting returned. Its value is false although the store holds true.
        security.getChangePasswordSetting(setting -> changePassword[0] = setting);
        assertEquals(false, changePassword[0].getValue());
    }
}
