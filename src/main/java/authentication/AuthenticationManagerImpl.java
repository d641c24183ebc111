/*
 * Keeps the sign-in state in plain fields and guards every method with the instance lock, so a
 * reader on another thread sees a whole update from updateTokens rather than half of one. The mode
 * field decides which state counts: the token and its expiry in Bearer mode, the Credentials
 * object in Basic mode.
 */
package authentication;

import android.util.Base64;

import com.lanlevia.client.Credentials;

import net.openid.appauth.AuthState;

import java.util.Date;

/**
 * Keeps the sign-in state in memory for the life of the process; it is registered as a singleton.
 */
public class AuthenticationManagerImpl implements AuthenticationManager {

    /**
     * Basic until a caller sets a mode, so a fresh instance counts as authenticated only once
     * credentials are set.
     */
    private AuthenticationMode authenticationMode = AuthenticationMode.Basic;
    private String clientId;
    private String username;
    private Credentials credentials;
    private String refreshToken;
    private String accessToken;
    private String tokenId;
    private String tokenUrl;
    private String scope;
    private Date expires;

    @Override
    public synchronized AuthenticationMode getAuthenticationMode() {
        return authenticationMode;
    }

    @Override
    public synchronized void setAuthenticationMode(AuthenticationMode mode) {
        this.authenticationMode = mode;
    }

    @Override
    public synchronized String getClientId() {
        return clientId;
    }

    @Override
    public synchronized void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public synchronized String getUsername() {
        return username;
    }

    @Override
    public synchronized void setUsername(String username) {
        this.username = username;
    }

    @Override
    public synchronized Credentials getCredentials() {
        return credentials;
    }

    @Override
    public synchronized void setCredentials(Credentials credentials) {
        this.credentials = credentials;
        // A null clears the credentials but leaves the previous username in place.
        if (credentials != null) {
            this.username = credentials.getUsername();
        }
    }

    @Override
    public synchronized void setCredentials(String refreshToken, String accessToken, String username,
                                            AuthenticationMode mode, String identityProviderUrl,
                                            String tokenId, Date expires) {
        updateTokens(refreshToken, accessToken, scope, mode, username, tokenId, expires);
    }

    @Override
    public synchronized void updateTokens(String refreshToken, String accessToken, String scope,
                                          AuthenticationMode mode, String username, String tokenId, Date expires) {
        // All seven fields change together under one lock, and a null argument clears its field,
        // the username and expiry included.
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.scope = scope;
        this.authenticationMode = mode;
        this.username = username;
        this.tokenId = tokenId;
        this.expires = expires;
    }

    @Override
    public synchronized void setAuthState(AuthState state) {
        // A null state wipes the tokens, scope, id token and expiry but keeps the current mode and
        // username.
        if (state == null) {
            updateTokens(null, null, null, authenticationMode, username, null, null);
            return;
        }
        // AppAuth gives the expiry as epoch milliseconds in a Long; the null check avoids an
        // unboxing NullPointerException, and a null expiry makes isAuthenticated treat the token
        // as never expiring.
        Long expiry = state.getAccessTokenExpirationTime();
        // The current mode is passed back in, so taking an AuthState never switches the app to
        // Bearer by itself.
        updateTokens(state.getRefreshToken(), state.getAccessToken(), state.getScope(), authenticationMode,
                username, state.getIdToken(), expiry == null ? null : new Date(expiry));
    }

    @Override
    public synchronized void setEndpoint(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    @Override
    public synchronized String getAccessToken() {
        return accessToken;
    }

    @Override
    public synchronized String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public synchronized String getTokenId() {
        return tokenId;
    }

    @Override
    public synchronized Date getExpires() {
        return expires;
    }

    @Override
    public synchronized String getTokenUrl() {
        return tokenUrl;
    }

    @Override
    public synchronized String getScope() {
        return scope;
    }

    @Override
    public synchronized boolean isAuthenticated() {
        if (authenticationMode == AuthenticationMode.Bearer) {
            // Date.after is strict, so a token whose expiry equals the current instant already
            // counts as expired, while a missing expiry counts as valid.
            return accessToken != null && (expires == null || expires.after(new Date()));
        }
        // Basic mode only checks that credentials were set, not that the server accepted them.
        return credentials != null;
    }

    @Override
    public synchronized String getAuthorizationHeader(boolean useCredentials) {
        if (authenticationMode == AuthenticationMode.Bearer) {
            // Bearer mode ignores useCredentials and gives null when there is no access token.
            return accessToken == null ? null : "Bearer " + accessToken;
        }
        if (!useCredentials || credentials == null) {
            return null;
        }
        // For user ab and password cd the pair ab:cd encodes to YWI6Y2Q=, giving Basic YWI6Y2Q=;
        // NO_WRAP keeps the value on one line with no trailing newline, and getBytes uses the
        // platform charset, UTF-8 on Android.
        String pair = credentials.getUsername() + ":" + credentials.getPassword();
        return "Basic " + Base64.encodeToString(pair.getBytes(), Base64.NO_WRAP);
    }
}
