package authentication;

import com.lanlevia.client.Credentials;

import net.openid.appauth.AuthState;

import java.util.Date;

/**
 * Holds how the app is signed in: the mode, the user's credentials in Basic mode, and the tokens
 * in Bearer mode; it builds the Authorization header for server calls.
 */
public interface AuthenticationManager {
    AuthenticationMode getAuthenticationMode();

    void setAuthenticationMode(AuthenticationMode mode);

    String getClientId();

    void setClientId(String clientId);

    String getUsername();

    void setUsername(String username);

    Credentials getCredentials();

    void setCredentials(Credentials credentials);

    /** Stores a token sign-in; the token URL is the one setEndpoint gives. */
    void setCredentials(String refreshToken, String accessToken, String username, AuthenticationMode mode,
                        String identityProviderUrl, String tokenId, Date expires);

    void updateTokens(String refreshToken, String accessToken, String scope, AuthenticationMode mode,
                      String username, String tokenId, Date expires);

    /** Takes the tokens of an identity-provider sign-in; null forgets them. */
    void setAuthState(AuthState state);

    /** Where tokens are refreshed. */
    void setEndpoint(String tokenUrl);

    String getAccessToken();

    String getRefreshToken();

    String getTokenId();

    /** When the access token expires. */
    Date getExpires();

    String getTokenUrl();

    String getScope();

    boolean isAuthenticated();

    /** "Basic ..." from the credentials when useCredentials is set, or "Bearer " and the access token. */
    String getAuthorizationHeader(boolean useCredentials);
}
