package com.lanlevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import authentication.AuthenticationManager;
import bearer.auth.AuthenticationProvider;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.shell.service.LoginRequest;
import com.lanlevia.shell.service.LoginResponse;
import com.lanlevia.shell.service.LoginResult;
import authentication.AuthenticationMode;
import bearer.auth.AuthCallback;
import bearer.auth.AuthWrapperException;
import bearer.auth.BearerAuthentication;
import com.lanlevia.client.auth.bearer.ui.BearerAuthenticationActivity;
import di.ServiceLocator;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;
import stubserver.LocalServer;

/**
 * The Bearer sign-in/out screen as BearerAuthenticator opens it, against the identity stand-in.
 * The browser is played: its page is fetched from the stand-in and the redirect is delivered to
 * AppAuth's redirect activity, as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class BearerSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final AuthCallback callback = new AuthCallback() {
        public void onSuccess() { outcome.set("success"); }
        public void onFail(Exception e) { outcome.set(e); }
    };

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    /** The device activated in Bearer mode against the stand-in, with its identity server. */
    private BearerAuthentication activateBearer(boolean https) {
        ServiceLocator container = AppContainer.build();
        IActivationService configuration = container.getInstance(IActivationService.class);
        configuration.sendActivationCode(server.host(), LocalServer.INSTANCE, https);
        configuration.activateDevice(server.host(), LocalServer.INSTANCE, https, null, false, AvailabilityState.Disabled,
                new AuthenticationSettings(AuthenticationMode.Bearer, server.rootUrl() + "identity", "lanlevia-app"));
        // What the configuration screen does once the server is verified (ConfigurationFragment).
        AuthenticationManager auth = container.getInstance(AuthenticationManager.class);
        auth.setAuthenticationMode(AuthenticationMode.Bearer);
        auth.setClientId("lanlevia-app");
        return container.getInstance(BearerAuthentication.class);
    }

    /** Opens the screen the app started and waits until it completes the callback. */
    private BearerAuthenticationActivity openScreen(boolean playBrowser) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BearerAuthenticationActivity.class.getName(), started.getComponent().getClassName());
        BearerAuthenticationActivity screen = Robolectric.buildActivity(BearerAuthenticationActivity.class, started).setup().get();
        if (playBrowser) playBrowser(app, screen);
        for (int i = 0; i < 100 && outcome.get() == null; i++) AppContainer.settle();
        return screen;
    }

    /**
     * Plays the browser for the sign-in screen: its page is fetched from the stand-in and the
     * redirect is delivered to AppAuth's redirect activity, as the device would.
     */
    public static void playBrowser(Application app, BearerAuthenticationActivity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // The started activities are logged together: pass over the screen's own start.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        for (int i = 0; i < 100 && (request == null || !request.intent.getComponent().getClassName().equals(AuthorizationManagementActivity.class.getName())); i++) {
            if (request == null) AppContainer.settle();
            request = shadow.getNextStartedActivityForResult();
        }
        shadowOf(app).clearNextStartedActivities();
        ActivityController<AuthorizationManagementActivity> manager = Robolectric.buildActivity(AuthorizationManagementActivity.class, request.intent).setup();
        Intent page = shadowOf(manager.get()).getNextStartedActivity();
        HttpURLConnection browser = (HttpURLConnection) new URL(page.getData().toString()).openConnection();
        browser.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(browser.getHeaderField("Location"));
        shadowOf(app).clearNextStartedActivities();
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, new Intent(Intent.ACTION_VIEW, redirect)).create().get();
        Intent response = shadowOf(receiver).getNextStartedActivity();
        // The response is logged with the started activities too: a later sign-in's search for the
        // manager's start must not find it.
        shadowOf(app).clearNextStartedActivities();
        manager.pause().newIntent(response).resume();
        shadow.receiveResult(request.intent, shadowOf(manager.get()).getResultCode(), shadowOf(manager.get()).getResultIntent());
    }

    /** A browser on the device, for AppAuth to open the identity server's page in. */
    public static void installBrowser(Application app) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature("00")};
        packages.installPackage(browser);
        ComponentName page = new ComponentName(browser.packageName, "org.example.browser.Page");
        packages.addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(page, filter);
    }

    @Test
    public void signInStoresTheTokensTheRequestsCarryAndSignOutEndsTheSession() throws Exception {
        server = LocalServer.startHttps();
        installBrowser(app);
        BearerAuthentication bearer = activateBearer(true);
        bearer.signIn(callback);
        assertTrue(openScreen(true).isFinishing());
        assertEquals("success", outcome.get());

        AuthenticationManager auth = AppContainer.get(AuthenticationManager.class);
        assertEquals(AuthenticationMode.Bearer, auth.getAuthenticationMode());
        String access = auth.getAccessToken();
        assertEquals("alice", server.store().accessTokens.get(access));
        assertEquals(2, AppContainer.get(FolioLiveClient.class).getFolioItems("Reports", "1").size());
        assertEquals(access, auth.getAccessToken());

        outcome.set(null);
        bearer.signOut(callback);
        assertTrue(openScreen(true).isFinishing());
        assertEquals("success", outcome.get());
    }

    /**
     * The sign-in screen follows a Bearer sign-in with a LoginRequest (SignInViewModel): the device
     * is authenticated for the signed-in user and the session is kept in BearerAuthStore, from which
     * the next start without the server (the screen's offline path) restores it, id token included.
     */
    @Test
    public void theLoginAfterSignInKeepsTheSessionForTheNextStartOffline() throws Exception {
        server = LocalServer.startHttps();
        installBrowser(app);
        activateBearer(true).signIn(callback);
        openScreen(true);
        assertEquals("success", outcome.get());
        // The device registered for alice, as ActivateUserRequestHandler does it.
        AppContainer.get(DeviceActivationClient.class).registerDevice("alice");
        LoginResponse login = AppContainer.dispatch(new LoginRequest());
        assertEquals(LoginResult.OK, login.getResult());
        AuthenticationManager online = AppContainer.get(AuthenticationManager.class);
        int userId = AppContainer.get(IUserService.class).getUser().getUserID();

        server.close();
        AppContainer.build().getInstance(AuthenticationManager.class).setAuthenticationMode(AuthenticationMode.Bearer);
        assertEquals(AuthenticationResult.OK, AppContainer.get(AuthenticationProvider.class).authenticate().getAuthenticationResult());
        AuthenticationManager offline = AppContainer.get(AuthenticationManager.class);
        assertEquals(online.getAccessToken(), offline.getAccessToken());
        assertEquals(online.getRefreshToken(), offline.getRefreshToken());
        assertEquals(online.getTokenId(), offline.getTokenId());
        assertEquals(online.getTokenUrl(), offline.getTokenUrl());
        assertEquals(userId, AppContainer.get(IUserService.class).getUser().getUserID());
    }

    /**
     * AppAuth's connection builder permits https only, so against an http identity server the
     * discovery request is refused before it is sent: the sign-in fails with that error (not "not
     * reachable") and the screen closes.
     */
    @Test
    public void anHttpIdentityServerIsRefusedBeforeAnyRequest() throws Exception {
        server = LocalServer.start();
        BearerAuthentication bearer = activateBearer(false);
        bearer.signIn(callback);
        assertTrue(openScreen(false).isFinishing());
        assertTrue(outcome.get() instanceof AuthWrapperException);
        assertEquals(AuthorizationException.GeneralErrors.NETWORK_ERROR, ((AuthWrapperException) outcome.get()).getException());
    }
}
