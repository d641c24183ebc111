/*
 * Opens AppAuth HTTP connections through the library's default builder and turns any failure into
 * IOException. IllegalArgumentException and NullPointerException are also wrapped in
 * RequestWrapperException, so hasRequestWrapperCause can tell them apart from plain network
 * failures.
 */
package bearer.auth;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpConnectionFactory implements net.openid.appauth.connectivity.ConnectionBuilder {
    @NonNull
    @Override
    public HttpURLConnection openConnection(@NonNull Uri uri) throws IOException {
        try {
            return net.openid.appauth.connectivity.DefaultConnectionBuilder.INSTANCE.openConnection(uri);
        } catch (IllegalArgumentException | NullPointerException exception) {
            throw new IOException(new RequestWrapperException(exception));
        } catch (Exception exception) {
            throw new IOException(exception);
        }
    }
}
