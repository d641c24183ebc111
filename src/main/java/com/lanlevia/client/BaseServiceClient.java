/*
 * Sends HTTP requests through OkHttp for a named REST service and reads JSON replies, unzipping
 * them when the reply declares gzip. Each request carries the authorization header from the shared
 * AuthenticationManager. executeCall runs a request and passes the reply to processResponse. In
 * bearer mode, a 401 makes processResponse call fetchToken, which trades the stored refresh token
 * for new tokens and hands them to the manager's updateTokens. The request is then replayed once
 * with a header read back from the manager. Timeouts are per-instance fields, read each time a
 * client is built.
 */
package com.lanlevia.client;

import com.google.gson.JsonParseException;
import com.lanlevia.HttpClientFactory;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.StringUtils;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;
import bearer.auth.AuthRequiredException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPInputStream;

/**
 * Provides basic http functionality for calling RESTful based web services and includes
 * authentication and compression functionality.
 */
public class BaseServiceClient {
    /**
     * Form field names and grant values for token requests; fetchToken sends the client id, the
     * stored refresh token and the refresh_token grant type.
     */
    protected static final String CLIENT_ID_KEY = "client_Id";
    protected static final String CLIENT_SECRET_KEY = "client_secret";
    protected static final String GRANT_TYPE_KEY = "grant_type";
    protected static final String GRANT_TYPE_VALUE = "client_credentials";
    protected static final String SCOPE_KEY = "scope";
    protected static final String GRANT_TYPE_REFRESH_VALUE = "refresh_token";
    protected static final String REFRESH_TOKEN_KEY = "refresh_token";
    /**
     * Passed to getAuthorizationHeader each time a header is built, so it decides which header the
     * manager returns.
     */
    protected boolean useCredentials;
    protected final AuthenticationManager authenticationManager;
    private final ClientContext server;
    private final String serviceName;
    /**
     * timeout and socketTimeout are handed to HttpClientFactory whenever a client is created; the
     * setters affect only requests made after they are called.
     */
    protected int timeout = 10000;
    private int socketTimeout = 10000;

    public BaseServiceClient(final ClientContext server,
                             final String serviceName,
                             final boolean useCredentials,
                             final AuthenticationManager authenticationManager) {
        // Only server and authenticationManager are checked here; serviceName is stored as given.
        if (server == null)
            throw new IllegalArgumentException("server");

        if (authenticationManager == null)
            throw new IllegalArgumentException("authenticationManager");

        this.server = server;
        this.serviceName = serviceName;
        this.useCredentials = useCredentials;
        this.authenticationManager = authenticationManager;
    }

    /**
     * Convert a input stream into the corresponding string.
     */
    protected static String convertStreamToString(final InputStream is) throws IOException {
        // Reads line by line and appends without separators, so line breaks in the body are
        // dropped; the stream is closed even when reading throws.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 8192);
        final StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }

    /**
     * Builds a new OkHttp client for every call from the current authorization string and
     * timeouts, and tags the request with a User-Agent; the caller owns the returned response and
     * must close it.
     */
    private okhttp3.Response execute(final okhttp3.Request.Builder request) throws IOException {
        final okhttp3.OkHttpClient client = HttpClientFactory.createHttpClient(this.timeout, this.socketTimeout, getAuthenticationString());
        request.addHeader("User-Agent", "LanleVia");

        return client.newCall(request.build()).execute();
    }

    private okhttp3.Response processResponse(final okhttp3.Response res) throws IOException {
        okhttp3.Response response = res;

        // This only applies to bearer tokens
        if (response.code() == 401 && this.getAuthenticationMode() == AuthenticationMode.Bearer) {
            // At most one refresh and one replay happen: if the replay is also rejected, that 401
            // goes back to the caller. When fetchToken returns false, the original 401 response is
            // returned still open. A 400 from the token endpoint throws out of here instead.
            final boolean didFetch = this.fetchToken();
            if (didFetch) {
                // The header is rebuilt after fetchToken so the replay carries the refreshed
                // token, and the first response is closed before the replay is sent.
                final okhttp3.Request newRequest = response.request().newBuilder().header("Authorization", this.getAuthenticationString()).build();
                final okhttp3.OkHttpClient client = HttpClientFactory.createHttpClient(this.timeout, this.socketTimeout, this.authenticationManager.getAuthorizationHeader(this.useCredentials));
                response.close();

                return client.newCall(newRequest).execute();
            } else {
                return response;
            }
        }

        return response;
    }

    /**
     * Add authorization header if available.
     */
    protected void addPreAuthentication(final okhttp3.Request.Builder request) {
        // No Authorization header is added when StringUtils.isEmpty reports the manager's header
        // empty, so such requests go out unauthenticated.
        final String authorisationString = this.getAuthenticationString();

        if (StringUtils.isEmpty(authorisationString))
            return;

        request.addHeader("Authorization", authorisationString);
    }

    /**
     * Public entry point: sends the request, then lets processResponse deal with a bearer 401
     * before the reply is returned.
     */
    public okhttp3.Response executeCall(final okhttp3.Request.Builder request) throws IOException {
        return this.processResponse(this.execute(request));
    }

    protected boolean fetchToken() throws IOException
    {
        // Posts a form to the manager's token URL through execute, so the token request gets the
        // same client setup and User-Agent as any other call.
        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(authenticationManager.getTokenUrl())
                .addHeader("Accept", "application/json")
                .addHeader("Content-Encoding", "UTF-8");

        final okhttp3.FormBody formData = new okhttp3.FormBody.Builder()
                .add(CLIENT_ID_KEY, authenticationManager.getClientId())
                .add(REFRESH_TOKEN_KEY, authenticationManager.getRefreshToken())
                .add(GRANT_TYPE_KEY, GRANT_TYPE_REFRESH_VALUE)
                .build();

        builder.post(formData);

        final okhttp3.Response httpResponse = this.execute(builder);
        // The response is closed in both failure branches; its status code stays readable after
        // closing. A 400 means the refresh token was refused and surfaces as
        // AuthRequiredException. Any other failure status returns false.
        if (!httpResponse.isSuccessful()) {
            httpResponse.close();
            if (httpResponse.code() == 400) {
                throw new AuthRequiredException("The refresh token was rejected");
            }

            return false;
        }

        final CloudAccessTokenResponse newToken = this.parseResponse(CloudAccessTokenResponse.class, httpResponse);
        // expiresIn is treated as seconds and turned into an absolute time: with expiresIn 3600
        // the expiry is now plus 3,600,000 ms, one hour ahead.
        final Date expires = new Date(new Date().getTime() + newToken.getExpiresIn() * 1000);

        // Scope, mode and username are carried over unchanged from the manager; only the refresh
        // token, access token, token id and expiry are replaced.
        authenticationManager.updateTokens(newToken.getRefreshToken(), newToken.getAccessToken(), authenticationManager.getScope(),
                authenticationManager.getAuthenticationMode(), authenticationManager.getUsername(), newToken.getTokenId(), expires);

        return true;
    }

    protected AuthenticationMode getAuthenticationMode() {
        return this.authenticationManager.getAuthenticationMode();
    }

    protected String getAuthenticationString() {
        return this.authenticationManager.getAuthorizationHeader(this.useCredentials);
    }

    protected ClientContext getMobileServer() {
        return this.server;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Get the url of this REST service.
     */
    protected String getServiceUrl() {
        return this.server.getServer().getServicesUrl() + this.serviceName;
    }

    /**
     * Parse the http response, decompressing gzip content.
     */
    protected <TResponse> TResponse parseResponse(final Class<TResponse> responseClass, final okhttp3.Response response) throws IOException, JsonParseException {
        // Extract the content from the response. This may be compressed.
        InputStream stream = null;
        try {
            final okhttp3.ResponseBody entity = response.body();
            final String contentEncoding = response.header("Content-Encoding");

            stream = entity.byteStream();

            // The header is compared ignoring case, so GZIP also triggers decompression; any other
            // or missing encoding is read as UTF-8 text as it is.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                stream = new GZIPInputStream(stream);
            }

            String responseString = convertStreamToString(stream);
            // The body is closed before JSON parsing, and finally closes the stream again quietly,
            // so a read failure still releases it.
            entity.close();

            // Convert the json to the expected object.
            return GsonFactory.fromJson(responseClass, responseString, GsonFactory.NamingPolicy.None);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    protected void setSocketTimeout(final int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    protected void setTimeout(final int timeout) {
        this.timeout = timeout;
    }
}
