/*
 * Contract for interactive bearer sign-in and sign-out that runs through an activity. signIn and
 * signOut start each flow. authenticate and endSession launch the authorization and end-session
 * intents, and the two result handlers receive what those launchers return.
 */
package bearer.auth;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

public interface BearerAuthentication {
    void onSignOutResult(ActivityResult result);
    void onAuthorizeResult(ActivityResult result);
    void authenticate(ActivityResultLauncher<Intent> authorizeResultLauncher, ErrorCallback errorCallback);
    void signOut(AuthCallback callback);
    void endSession(ActivityResultLauncher<Intent> signOutResultLauncher, ErrorCallback errorCallback);
    void signIn(AuthCallback callback);
}
