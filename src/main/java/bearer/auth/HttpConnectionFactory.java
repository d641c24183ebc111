package bearer.auth;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpConnectionFactory implements p3.a_2 {
    @NonNull
    @Override
    public HttpURLConnection a(@NonNull Uri uri) throws IOException {
        try {
            return p3.b_2.a.a(uri);
        } catch (IllegalArgumentException | NullPointerException exception) {
            throw new IOException(new RequestWrapperException(exception));
        } catch (Exception exception) {
            throw new IOException(exception);
        }
    }
}
