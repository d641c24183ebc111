package com.lanlevia.client.auth.bearer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import bearer.auth.BearerAuthentication;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.startup.StartupSequence;
import di.ServiceLocator;

/**
 * A transparent Activity that wraps a {@link BearerAuthentication} service.
 *
 * See {@link AuthenticationProcess} for usage and switch behaviour.
 */
public class BearerAuthenticationActivity extends AppCompatActivity {

    /**
     * The Key used for extras bundle to determine sign in/out switch
     */
    public static final String AUTHENTICATION_PROCESS_KEY = "AUTHENTICATION_PROCESS";

    /**
     * The bearer authentication service
     */
    private BearerAuthentication bearerAuthenticationService;

    /**
     * Launcher for the authorization request
     */
    private ActivityResultLauncher<Intent> authorizationRequestLauncher;

    /**
     * For reporting any sync finished/started flags
     */
    private ForegroundActivityTracker monitor;

    /**
     * Closes current activity without a transition animation.
     */
    private void finishActivity() {
        // Passing 0,0 after finish removes the exit animation, so the transparent screen closes
        // without a visible transition.
        this.finish();
        this.overridePendingTransition(0,0);
    }

    /**
     * Sets up the sign in process
     */
    private void configureSignIn() {
        // AndroidX throws IllegalStateException if registration happens after the activity starts.
        // This runs from onCreate, before that point.
        authorizationRequestLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The wrapper is closed before the result is passed on, as in the sign-out
                    // path.
                    finishActivity();
                    bearerAuthenticationService.onAuthorizeResult(result);
                }
        );

        setContentView(R.layout.transparent_activity);

        // The tracker is looked up only once startup is initialised. Before that, no sync-started
        // flag is raised.
        if (StartupSequence.isInitialised()) {
            if (monitor == null) {
                monitor = ServiceLocator.getDefault().getInstance(ForegroundActivityTracker.class);
            }
            monitor.setSyncStarted(true);
        }

        // The error callback only closes the activity, and the error is not passed on from here.
        bearerAuthenticationService.authenticate(authorizationRequestLauncher,
        error -> {
            finishActivity();
        });
    }

    /**
     * Sets up the sign out process
     */
    private void configureSignOut() {
        authorizationRequestLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    finishActivity();
                    bearerAuthenticationService.onSignOutResult(result);
                }
        );

        setContentView(R.layout.transparent_activity);

        bearerAuthenticationService.endSession(authorizationRequestLauncher,
                error -> {
                    finishActivity();
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which both configure methods call.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        bearerAuthenticationService = ServiceLocator.getDefault().getInstance(BearerAuthentication.class);

        // Extras must hold an exact constant name. Missing extras, a missing key or an unknown
        // name all throw, so the else branch only ever sees SignOut.
        AuthenticationProcess auth_key = AuthenticationProcess.valueOf(getIntent().getExtras().getString(AUTHENTICATION_PROCESS_KEY));

        if (auth_key == AuthenticationProcess.SignIn) {
            configureSignIn();
        } else { //implied sign out
            configureSignOut();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the application points at this activity while it is in front.
        BaseApplication.setCurrentActivity(this);
    }

    /**
     * Without a super call, back does nothing. Only the result or error callbacks close the
     * activity.
     */
    @Override
    public void onBackPressed() {
        //back is ignored while authenticating
    }
}
