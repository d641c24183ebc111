/*
 * Rebuilds a signed-in state from enrollment data cached by an earlier sign-in. authenticate reads
 * the cache and checks that the stored token is non-empty and that its expiry, plus a grace period
 * in hours, has not passed. On success it combines the cached data with the activation record and
 * the configuration, loads the result into the authentication manager, and publishes a User to the
 * user service. A missing or stale cache entry produces a Failed response instead of an exception.
 * All collaborators are injected once and must be non-null.
 */
package bearer.auth;

import authentication.AuthenticationManager;

import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.IActivationService;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.EnrollmentData;
import com.lanlevia.core.device.ValueStore;
import com.lanlevia.shell.service.Configuration;
import com.lanlevia.shell.service.User;

import java.util.Calendar;
import java.util.Date;

public class AuthenticationService implements AuthenticationProvider {
    private final IUserService userService;
    /**
     * Supplies the EnrollmentData read by authenticate; this class only reads it.
     */
    private final ValueStore bearerAuthenticationCache;
    private final AuthenticationManager authenticationManager;
    private final ActivationManager activationService;
    private final IActivationService configurationService;
    private final AuthenticationSession authService;

    /**
     * Any null dependency is rejected with IllegalArgumentException, so authenticate can use every
     * field without null checks.
     */
    public AuthenticationService(IUserService userService,
                                 ValueStore bearerAuthenticationCache,
                                 AuthenticationManager authenticationManager,
                                 ActivationManager activationService,
                                 IActivationService configurationService,
                                 AuthenticationSession authService) {
        if (userService == null)
            throw new IllegalArgumentException("userService");
        if (bearerAuthenticationCache == null)
            throw new IllegalArgumentException("bearerAuthenticationCache");
        if (authenticationManager == null)
            throw new IllegalArgumentException("authenticationManager");
        if (activationService == null)
            throw new IllegalArgumentException("activationService");
        if (configurationService == null)
            throw new IllegalArgumentException("configurationService");
        if (authService == null)
            throw new IllegalArgumentException("authenticationService");

        this.userService = userService;
        this.bearerAuthenticationCache = bearerAuthenticationCache;
        this.authenticationManager = authenticationManager;
        this.activationService = activationService;
        this.configurationService = configurationService;
        this.authService = authService;
    }

    /**
     * The token counts as usable until its expiry plus retryCount hours. For example, an expiry of
     * 10:00 with retryCount 2 stays valid until 12:00, and at 12:00:01 it returns false.
     */
    private boolean isCachedTokenValid(String token, Date expiry, int retryCount) {

        boolean isValid = false;

        // An empty token, a null expiry or a negative retryCount gives false without any date
        // arithmetic. Rejecting a negative count stops it from moving the deadline earlier.
        if(!StringUtils.isEmpty(token) && expiry != null && retryCount >= 0) {

            Calendar expiryWithRetryCount = Calendar.getInstance();
            expiryWithRetryCount.setTime(expiry);
            // Calendar.HOUR adds whole hours, so a retryCount of 0 leaves the plain expiry as the
            // deadline.
            expiryWithRetryCount.add(Calendar.HOUR, retryCount);

            // The comparison is strict, so at exactly the extended instant the token is already
            // invalid.
            isValid = expiryWithRetryCount.getTime().getTime() > new Date().getTime();
        }

        return isValid;
    }

    /**
     * Both branches return a new response and never null. OK is set only after the manager and the
     * user service have been updated.
     */
    @Override
    public AuthenticationResponse authenticate() {
        AuthenticationResponse response;

        EnrollmentData enrollmentData = bearerAuthenticationCache.read();
        // The null check comes first, so the validity test never runs on a missing cache entry.
        if (enrollmentData != null && isCachedTokenValid(enrollmentData.getToken(), enrollmentData.getExpiryDate(), enrollmentData.getRetryCount())) {
            // The User's name, profile fields and device name come from the activation record, and
            // so does the username passed to setCredentials.
            ActivationResponse activationResponse = activationService.getActivation();

            User user = new User(
                enrollmentData.getPort(),
                activationResponse.getUsername(),
                "",
                activationResponse.getForename(),
                activationResponse.getSurname(),
                activationResponse.getJobTitle(),
                activationResponse.getDeviceName());

            // The configuration supplies only the authentication URL for the setCredentials call
            // below. That call passes the manager's current authentication mode back unchanged, so
            // a restore never switches modes.
            Configuration config = configurationService.getConfiguration();

            // Set authentication manager attributes
            authenticationManager.setCredentials(
                enrollmentData.getServerUrl(),
                enrollmentData.getToken(),
                activationResponse.getUsername(),
                authenticationManager.getAuthenticationMode(),
                config.getAuthenticationModeDetails().getAuthenticationUrl(),
                enrollmentData.getSecret(),
                enrollmentData.getExpiryDate());
            authenticationManager.setEndpoint(enrollmentData.getUsername());
            authService.setAttemptCount(enrollmentData.getTimeout());

            // The user is published last, after the manager already holds the restored
            // credentials.
            userService.setUser(user);

            response = new AuthenticationResponse();
            response.setAuthenticationResult(AuthenticationResult.OK);

        } else {
            // There is no fallback here, so the caller decides what a Failed result should
            // trigger.
            response = new AuthenticationResponse();
            response.setAuthenticationResult(AuthenticationResult.Failed);
        }

        return response;
    }
}
