/*
 * Drives an OpenID Connect authorization-code sign-in and an end-session sign-out through AppAuth,
 * with an activity round trip in the middle. signIn stores the callback and starts
 * BearerAuthenticationActivity. authenticate then fetches the issuer's discovery document and
 * launches the authorization intent. onAuthorizeResult exchanges the returned code for tokens, and
 * handleTokenResult stores them in the authentication manager. Sign-out follows the same order:
 * signOut, then endSession, then onSignOutResult. The pending callbacks and the signingIn flag are
 * the state these steps share, so authenticate needs signIn first and endSession needs signOut
 * first.
 */
package bearer.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;

import com.lanlevia.client.auth.bearer.ui.AuthenticationProcess;
import com.lanlevia.client.auth.bearer.ui.BearerAuthenticationActivity;
import com.lanlevia.client.ActivationFailureException;
import com.lanlevia.client.IActivationService;
import com.lanlevia.core.device.ValueStore;

import java.util.Date;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.TokenResponse;

import network.NetworkException;
import network.Reachability;

public class BearerAuthenticator implements BearerAuthentication {
    /**
     * Set by signIn and cleared by completeSignIn; non-null only while a sign-in is pending.
     */
    private AuthCallback signInCallback;
    /**
     * Set by signOut and read by completeSignOut; it is not cleared after use.
     */
    private AuthCallback signOutCallback;
    /**
     * True from signIn until completeSignIn; while true, further signIn calls are ignored.
     */
    private boolean signingIn;
    private final IActivationService configurationService;
    private final AuthenticationManager authenticationManager;
    private final ValueStore bearerAuthenticationCache;
    /**
     * Used to start the activity and to create each AuthorizationService instance.
     */
    private final Context context;

    /**
     * Any null dependency is rejected immediately with IllegalArgumentException.
     */
    public BearerAuthenticator(IActivationService configurationService, AuthenticationManager authenticationManager, ValueStore bearerAuthenticationCache, Context context) {
        if (configurationService == null)
            throw new IllegalArgumentException("configurationService");
        if (authenticationManager == null)
            throw new IllegalArgumentException("authenticationManager");
        if (bearerAuthenticationCache == null)
            throw new IllegalArgumentException("bearerAuthenticationCache");
        if (context == null)
            throw new IllegalArgumentException("context");


        this.configurationService = configurationService;
        this.authenticationManager = authenticationManager;
        this.bearerAuthenticationCache = bearerAuthenticationCache;
        this.context = context;
    }

    /**
     * Resets signingIn so signIn accepts a new request, then notifies the callback once and drops
     * it. It dereferences signInCallback, so it must only run while a sign-in is pending.
     */
    private void completeSignIn(Exception exception) {
        signingIn = false;
        if (exception == null) {
            signInCallback.onSuccess();
            signInCallback = null;
        } else {
            signInCallback.onFail(exception);
            signInCallback = null;
        }
    }

    /**
     * Wraps any failure in AuthWrapperException before passing it on. Unlike completeSignIn, it
     * keeps the callback and has no in-progress flag to reset.
     */
    private void completeSignOut(Exception exception) {
        if (exception != null) {
            signOutCallback.onFail(new AuthWrapperException(exception));
        } else {
            signOutCallback.onSuccess();
        }
    }

    /**
     * Runs discovery asynchronously, using the configured authentication URL as the issuer.
     * AppAuth fetches the OpenID configuration document and calls back with either a configuration
     * or an exception.
     */
    private void fetchServiceConfiguration(AuthorizationServiceConfiguration.RetrieveConfigurationCallback serviceConfigCallback) {
        Uri uri = Uri.parse(configurationService.getConfiguration().getAuthenticationModeDetails().getAuthenticationUrl());
        // The custom connection builder tags IllegalArgumentException and NullPointerException
        // raised while opening the connection with RequestWrapperException, which
        // hasRequestWrapperCause later detects.
        AuthorizationServiceConfiguration.fetchFromIssuer(uri, serviceConfigCallback, new HttpConnectionFactory());
    }

    /**
     * Looks two levels down because HttpConnectionFactory places RequestWrapperException inside an
     * IOException, and that IOException is the cause of the AuthorizationException passed to the
     * callback.
     */
    private boolean hasRequestWrapperCause(Exception exception) {
        return (exception.getCause() != null
            && exception.getCause().getCause() != null
            && exception.getCause().getCause() instanceof RequestWrapperException);
    }


    /**
     * Discovery callback for sign-in. On failure it reports through errorCallback and then ends
     * the sign-in. On success it builds and launches the authorization request, and the result is
     * handled by onAuthorizeResult.
     */
    private void handleAuthorizeResult(ErrorCallback errorCallback, ActivityResultLauncher authorizeResultLauncher, AuthorizationServiceConfiguration serviceConfig, AuthorizationException exception) {
        if (exception != null) {
            AuthWrapperException wrappedException = new AuthWrapperException(exception);
            // errorCallback always receives the raw wrapped error, even when completeSignIn is
            // then given a different exception.
            errorCallback.onError(wrappedException);

            // AppAuth's equals compares error type and code, so any network-error instance
            // matches. When no RequestWrapperException sits in the chain, the sign-in fails with
            // NotReachable instead of the AppAuth error.
            if (exception.equals(AuthorizationException.GeneralErrors.NETWORK_ERROR) && !hasRequestWrapperCause(exception)) {
                // in this instance - we're unable to connect to the authentication service
                // replace with a network not reachable error
                completeSignIn(new AuthWrapperException(new NetworkException(Reachability.NotReachable)));

            } else {
                completeSignIn(wrappedException);
            }

        } else {
            // The token endpoint from discovery is stored on the manager before the browser is
            // launched.
            authenticationManager.setEndpoint(serviceConfig.tokenEndpoint.toString());

            // Requests response type code and redirects to the app's custom scheme, which must
            // match the redirect URI registered for this client ID with the identity provider.
            AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfig,
                authenticationManager.getClientId(),
                "code",
                Uri.parse("com.example.client://auth")
            );

            // One service is created per launch and disposed in finally once the intent is handed
            // over, whether or not the launch succeeded.
            AuthorizationService authService = new AuthorizationService(context);
            try {
                // offline_access asks for a refresh token, which handleTokenResult passes as the
                // first setCredentials argument.
                AuthorizationRequest authRequest = authRequestBuilder
                    .setScope("openid profile usersApi syncApi devicesApi offline_access tmServer")
                    .build();

                authorizeResultLauncher.launch(
                    authService.getAuthorizationRequestIntent(authRequest)
                );
            } catch (ActivityNotFoundException launchException) {
                // No installed activity can handle the intent, for example when there is no
                // browser, so both the error callback and the sign-in callback are notified.
                AuthWrapperException wrappedException = new AuthWrapperException(launchException);
                errorCallback.onError(wrappedException);
                completeSignIn(wrappedException);
            } finally {
                authService.dispose();
            }
        }
    }

    /**
     * Discovery callback for sign-out. On failure, errorCallback gets the wrapped error, and the
     * sign-out callback gets it wrapped a second time by completeSignOut.
     */
    private void handleEndSessionResult(ErrorCallback errorCallback, ActivityResultLauncher signOutResultLauncher, AuthorizationServiceConfiguration serviceConfig, AuthorizationException exception) {
        if (exception != null) {
            AuthWrapperException wrappedException = new AuthWrapperException(exception);
            errorCallback.onError(wrappedException);
            completeSignOut(wrappedException);
        } else {
            // The stored ID token is sent as id_token_hint, and the logout redirect returns to the
            // app's custom scheme.
            EndSessionRequest request = new EndSessionRequest.Builder(serviceConfig)
                .setIdTokenHint(authenticationManager.getTokenId())
                .setPostLogoutRedirectUri(Uri.parse("com.example.client://logout"))
                .build();

            // As in sign-in, the service lives only for the launch and is disposed in finally.
            AuthorizationService authService = new AuthorizationService(context);
            try {
                signOutResultLauncher.launch(
                    authService.getEndSessionRequestIntent(request)
                );
            } catch (ActivityNotFoundException launchException) {
                AuthWrapperException wrappedException = new AuthWrapperException(launchException);
                errorCallback.onError(wrappedException);
                completeSignOut(wrappedException);
            } finally {
                authService.dispose();
            }
        }
    }

    /**
     * Last step of sign-in. A token-exchange error is passed to completeSignIn unwrapped, while
     * the other failure paths wrap it in AuthWrapperException.
     */
    private void handleTokenResult(AuthorizationResponse authResponse, TokenResponse tokenResponse, AuthorizationException exception) {
        if (exception != null) {
            completeSignIn(exception);
        } else {
            // AuthState combines both responses, so the refresh token, access token, ID token and
            // parsed subject can all be read from one object.
            AuthState tokenResult = new AuthState(authResponse, tokenResponse, exception);
            try {
                // Date(long) reads tokenResponse.accessTokenExpirationTime as milliseconds since the epoch.
                // ActivationFailureException fails the sign-in instead of escaping the callback.
                authenticationManager.setCredentials(
                    tokenResult.getRefreshToken(),
                    tokenResult.getAccessToken(),
                    tokenResult.getParsedIdToken().subject,
                    AuthenticationMode.Bearer,
                    configurationService.getConfiguration().getAuthenticationModeDetails().getAuthenticationUrl(),
                    tokenResult.getIdToken(),
                    new Date(tokenResponse.accessTokenExpirationTime)
                );
                // Reached only when setCredentials returns normally.
                completeSignIn(null);
            } catch (ActivationFailureException failureException) {
                completeSignIn(failureException);
            }
        }
    }

    @Override
    public void onSignOutResult(ActivityResult result) {
        // AuthorizationException.fromIntent returns null when the returned intent carries no
        // error, and completeSignOut treats null as success.
        completeSignOut(AuthorizationException.fromIntent(result.getData()));
    }

    /**
     * Second step of the code flow. It reads the authorization response or error from the returned
     * intent and, on success, exchanges the code for tokens asynchronously.
     */
    @Override
    public void onAuthorizeResult(ActivityResult result) {
        // The service must stay alive during the asynchronous token request. It is disposed in
        // both branches: right away on error, or inside the token callback otherwise.
        AuthorizationService authService = new AuthorizationService(context);
        AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(result.getData());
        AuthorizationException exception = AuthorizationException.fromIntent(result.getData());

        if (exception != null) {
            authService.dispose();
            // Only USER_CANCELED_AUTH_FLOW becomes CancelledException, which callers can tell apart by type.
            if (exception.equals(AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW)) {
                completeSignIn(new CancelledException(exception));
            } else {
                completeSignIn(new AuthWrapperException(exception));
            }
        } else {
            // The exchange request carries the authorization code from the response, and its
            // callback runs after this method has returned.
            authService.performTokenRequest(authResponse.createTokenExchangeRequest(), (tokenResponse, tokenException) -> {
                authService.dispose();
                handleTokenResult(authResponse, tokenResponse, tokenException);
            });
        }
    }

    @Override
    public void authenticate(ActivityResultLauncher<Intent> authorizeResultLauncher, ErrorCallback errorCallback) {
        // signIn must run first, because it sets signInCallback, which every sign-in outcome is
        // delivered through.
        if (signInCallback == null)
            throw new IllegalArgumentException("Missing callback - ensure authenticate is called");

        // Step 1 of authorization code flow - get authorization_code
        fetchServiceConfiguration((serviceConfig, exception) -> {
            handleAuthorizeResult(errorCallback, authorizeResultLauncher, serviceConfig, exception);
        });
    }

    /**
     * The flow's result arrives later through endSession and onSignOutResult, not from this call.
     */
    @Override
    public void signOut(AuthCallback callback) {
        // In Basic mode, sign-out succeeds at once without starting the activity or storing the
        // callback.
        if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic) {
            callback.onSuccess();
            return;
        }

        // Stored before the activity starts, because completeSignOut reads it when the flow
        // finishes.
        signOutCallback = callback;

        Intent intent = new Intent(context, BearerAuthenticationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity reads this extra, the enum constant's name, to decide which process to run.
        intent.putExtra("AUTHENTICATION_PROCESS", AuthenticationProcess.SignOut.name());
        context.startActivity(intent);
    }

    /**
     * Precondition: signOut must already have set signOutCallback, because every outcome ends in
     * completeSignOut.
     */
    @Override
    public void endSession(ActivityResultLauncher<Intent> signOutResultLauncher, ErrorCallback errorCallback) {
        fetchServiceConfiguration((serviceConfig, exception) -> {
            handleEndSessionResult(errorCallback, signOutResultLauncher, serviceConfig, exception);
        });
    }

    @Override
    public void signIn(AuthCallback callback) {
        // A second signIn while one is pending is ignored, and its callback is never invoked.
        if (signingIn)
            return;

        // Set before the activity starts, so a repeated tap during the launch is already blocked.
        signingIn = true;
        signInCallback = callback;

        Intent intent = new Intent(context, BearerAuthenticationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AUTHENTICATION_PROCESS", AuthenticationProcess.SignIn.name());
        context.startActivity(intent);
    }
}
