/*
 * Base for services that send bearer-token requests. Before each GET or JSON POST it checks the
 * cached access token and fetches a new one when the token is missing or near expiry. The token
 * request goes to a base URL read from the settings store plus a resource path set by the
 * subclass, which also adds its own headers to that request. The parsed token, its type and its
 * lifetime are kept in fields and combined into the authentication string.
 */
package com.lanlevia.client;

import android.net.Uri;

import com.google.gson.JsonParseException;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.configuration.SettingStore;

import java.io.IOException;
import java.util.HashMap;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class AuthenticatedWebService extends PreAuthHttpClient {
    protected String accessToken;
    private String resourcePath;
    protected final SettingStore settingsManager;
    private final String settingsSection;
    private final String settingsKey;
    /**
     * Token lifetime; compared against epoch seconds in ensureTokenValid, so it is treated as
     * seconds.
     */
    private long expiresIn;
    private long tokenIssuedAt;
    protected String tokenType;

    public AuthenticatedWebService(ClientContext context, String serviceUrl, String settingsSection, boolean requiresSecurePin, SettingStore settingsManager, String settingsKey, AuthenticationManager auth) {
        super(context, serviceUrl, requiresSecurePin, auth);
        if (settingsManager == null)
            throw new IllegalArgumentException("settingsManager");
        this.settingsManager = settingsManager;
        this.settingsSection = settingsSection;
        this.settingsKey = settingsKey;
    }

    protected Response getResponse(Uri uri) throws IOException {
        return getWithHeaders(uri, new HashMap<String, String>());
    }

    protected Response getWithHeaders(Uri uri, HashMap<String, String> headers) throws IOException {
        if (uri == null)
            throw new IllegalArgumentException("uri");
        ensureTokenValid();
        Request.Builder builder = new Request.Builder()
                .url(uri.toString())
                .addHeader("Accept", "application/json")
                .addHeader("Content-Encoding", "UTF-8");

        // Extra headers are added after the defaults; OkHttp's addHeader appends, so a
        // caller-supplied Accept yields a second value rather than replacing the first.
        for (String key : headers.keySet()) {
            builder = builder.addHeader(key, headers.get(key));
        }

        return execute(builder);
    }

    protected <TRequest> Response postJson(Uri uri, HashMap<String, String> headers, TRequest request) throws IOException {
        if (uri == null)
            throw new IllegalArgumentException("uri");
        ensureTokenValid();
        Request.Builder builder = new Request.Builder()
                .url(uri.toString())
                .addHeader("Content-Encoding", "UTF-8")
                .addHeader("Accept", "application/json")
                .method("POST", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonFactory.toJson(request, GsonFactory.NamingPolicy.None)));

        for (String key : headers.keySet()) {
            builder = builder.addHeader(key, headers.get(key));
        }

        return execute(builder);
    }

    protected String getBaseUrl() {
        // Read from settings on every call, so a changed setting applies to the next token
        // request.
        return settingsManager.get(settingsSection).getString(settingsKey);
    }

    protected void ensureTokenValid() {
        // Example: a token issued at 1000 with expiresIn 3600 stays valid while now + 10 < 4600,
        // that is until second 4589. Before the first fetch both fields are 0, so the check fails
        // and a token is fetched.
        boolean valid = tokenIssuedAt + expiresIn > (System.currentTimeMillis() / 1000) + 10; // treat the token as expired 10 seconds early
        if (StringUtils.isEmpty(accessToken) || !valid)
            fetchToken();
    }

    protected void setResourcePath(String value) {
        resourcePath = value;
    }

    protected abstract void applyRequestHeaders(Request.Builder builder);

    @Override
    protected boolean fetchToken() {
        // Stamped before the request is sent, so the expiry is counted from the start of the token
        // request.
        tokenIssuedAt = System.currentTimeMillis() / 1000;

        Request.Builder builder = new Request.Builder()
                .url(String.format("%1$s%2$s", getBaseUrl(), resourcePath))
                .addHeader("Accept", "application/json")
                .addHeader("Content-Encoding", "UTF-8");

        try {
            this.applyRequestHeaders(builder);
            Response response = this.execute(builder);

            // Any status other than 200 closes the response and ends in an exception, leaving the
            // token fields unchanged.
            if (response.code() != 200) {
                response.close();
                throw new MissingSettingException("");
            }

            CloudAccessTokenResponse result = parseResponse(CloudAccessTokenResponse.class, response);
            this.accessToken = result.getAccessToken();
            this.tokenType = result.getTokenType();
            this.expiresIn = result.getExpiresIn();

            return true;
        } catch (IOException | JsonParseException e) {
            throw new ServiceCallException(e);
        }
    }

    @Override
    protected AuthenticationMode getAuthenticationMode() {
        return AuthenticationMode.Bearer;
    }

    @Override
    protected String getAuthenticationString() {
        // Produces the token type and the token separated by a space, for example "Bearer abc";
        // both are null until the first fetch.
        return String.format("%1$s %2$s", tokenType, accessToken);
    }
}
