/*
 * A single call that attempts authentication and returns the outcome as an AuthenticationResponse.
 */
package bearer.auth;

import com.lanlevia.client.messages.AuthenticationResponse;

public interface AuthenticationProvider {
    AuthenticationResponse authenticate();
}
