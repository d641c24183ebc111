/*
 * Looks up addresses through an HTTP service that uses a client-credentials token.
 * applyRequestHeaders turns a request into a form POST with the client ID and secret read from a
 * JSON setting. geocode and resolveAddressLink build a URL from the base URL plus a path and call
 * getResponse. They then map the HTTP status to a search status. Failures are recorded as a status
 * on the result instead of being thrown, so callers check the status and not exceptions.
 */
package com.lanlevia.client;

import static com.lanlevia.core.GsonFactory.fromJson;
import static com.lanlevia.core.StringUtils.isEmpty;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.google.gson.JsonParseException;
import com.lanlevia.common.AddressDetailLink;
import com.lanlevia.common.AddressOption;
import com.lanlevia.common.AddressSearchResult;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.configuration.Setting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import authentication.AuthenticationManager;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class AddressLookupClient extends AuthenticatedWebService
        implements AddressLookupService {

    /**
     * This scope is sent with the token request.
     */
    private static final String SCOPE_VALUE = "addressLookup";
    private static final String LOCATION_SERVICE_URL_KEY = "TM.LOCATIONAPIURL";
    /**
     * The setting holds JSON that is parsed into ApiSecurity, which must contain a client ID and a
     * client secret.
     */
    private static final String CLIENT_SECRET_SETTING_KEY = "TM.LOCATIONAPISECURITY";
    private static final String LOCATION_SERVICE_URL_FALLBACK ="https://location.example";
    private static final String SERVICE_URL = "/api/addresslookup/";
    private static final String TOKEN_PATH = "/connect/token";
    private static final int TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 30000;

    public AddressLookupClient(ClientContext clientContext, SettingStore settingStore, AuthenticationManager authenticationManager) {
        // The base class receives the setting key for the service URL and a fallback URL.
        super(clientContext, "", LOCATION_SERVICE_URL_KEY, false, settingStore, LOCATION_SERVICE_URL_FALLBACK, authenticationManager);
        this.setTimeout(TIMEOUT);
        this.setSocketTimeout(SOCKET_TIMEOUT);
        // The resource path is set to the token endpoint. Lookups use SERVICE_URL instead.
        this.setResourcePath(TOKEN_PATH);
    }

    @Override
    protected void applyRequestHeaders(Request.Builder request) {
        // A missing, null or empty setting throws MissingSettingException with the key as its
        // message.
        Setting setting = settingsManager.get(CLIENT_SECRET_SETTING_KEY);
        if (setting == null || setting.getValue() == null || isEmpty(setting.getValue().toString()))
            throw new MissingSettingException(CLIENT_SECRET_SETTING_KEY);

        // JSON parse errors here are not caught, so they propagate to the caller.
        ApiSecurity security = fromJson(ApiSecurity.class, setting.getValue().toString());

        if (isEmpty(security.getClientID()) || isEmpty(security.getClientSecret()))
            throw new MissingSettingException(CLIENT_SECRET_SETTING_KEY);

        // Client credentials grant for the address lookup scope
        FormBody params = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_Id", security.getClientID())
                .add("client_secret", security.getClientSecret())
                .add("scope", SCOPE_VALUE)
                .build();

        // The builder becomes a POST with a form-encoded body.
        request.post(params);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public AddressSearchResult geocode(String text, Double latitude, Double longitude) {
        // Uri.encode percent-encodes the text so that it stays one path segment. For example, "10
        // Main St" becomes "10%20Main%20St" and a slash becomes "%2F".
        String query = Uri.encode(text);
        AddressSearchResult result = new AddressSearchResult();

        // Coordinates are added only when both are given. With only one, the query is the text
        // alone.
        if (latitude != null && longitude != null) {
            // The position is added only when both coordinates are given. %f prints six decimals,
            // e.g. 51.5 becomes 51.500000, always with a dot as the decimal separator.
            query = String.format(Locale.US, "%1$s?lat=%2$f&lng=%3$f", query, latitude, longitude);
        }

        try {
            // The URL is the base URL, then "/api/addresslookup/", then the query. The response is
            // closed by try-with-resources.
            try (Response httpResponse = getResponse(Uri.parse(String.format("%1$s%2$s%3$s", getBaseUrl(), getServiceUrl(), query)))) {
                // 200 parses an array of options, and 401 means a configuration error. Any other
                // code still counts as Ok with an empty list, so not-found and server errors look
                // like no matches.
                switch (httpResponse.code()) {
                    case 200:
                        result.setStatus(AddressSearchResult.SearchStatus.Ok);
                        AddressOption[] addresseOptions;
                        try {
                            addresseOptions = parseResponse(AddressOption[].class, httpResponse);
                        } catch (IOException | JsonParseException e) {
                            // Parse failures are wrapped so that the outer catch reports them as
                            // NoConnection.
                            throw new ServiceCallException(e);
                        }
                        result.setAddresses(Arrays.asList(addresseOptions));
                        break;
                    case 401:
                        result.setStatus(AddressSearchResult.SearchStatus.SearchConfigurationError);
                        break;
                    default:
                        result.setStatus(AddressSearchResult.SearchStatus.Ok);
                        result.setAddresses(new ArrayList<AddressOption>());
                        break;
                }
            }

        } catch (ServiceCallException e) {
            // Any ServiceCallException, including the wrapped parse failures above, becomes
            // NoConnection.
            result.setStatus(AddressSearchResult.SearchStatus.NoConnection);
        } catch (IllegalArgumentException | IOException e) {
            // IllegalArgumentException, which MissingSettingException extends, and IOException
            // both become SearchConfigurationError.
            result.setStatus(com.lanlevia.common.AddressSearchResult.SearchStatus.SearchConfigurationError);
        }
        return result;
    }

    @Override
    public AddressSearchResult resolveAddressLink(AddressDetailLink link) {
        AddressSearchResult result = new AddressSearchResult();
        List<AddressOption> addresses = new ArrayList<>();

        try {
            // The href is appended directly after the base URL, so it must supply its own leading
            // path.
            try (Response httpResponse = getResponse(Uri.parse(String.format("%1$s%2$s", getBaseUrl(), link.getHref())))) {
                // There is no default branch. Codes other than 200 and 401 leave the result as
                // newly constructed, with no status or addresses set here.
                switch (httpResponse.code()) {
                    case 200:
                        result.setStatus(AddressSearchResult.SearchStatus.Ok);
                        try {
                            // The service returns one object, which is wrapped in a single-item
                            // list.
                            addresses.add(parseResponse(AddressOption.class, httpResponse));
                        } catch (IOException | JsonParseException e) {
                            throw new ServiceCallException(e);
                        }
                        result.setAddresses(addresses);
                        break;
                    case 401:
                        result.setStatus(AddressSearchResult.SearchStatus.SearchConfigurationError);
                        break;
                }
            }

        } catch (ServiceCallException e) {
            result.setStatus(AddressSearchResult.SearchStatus.NoConnection);
        } catch (IllegalArgumentException | IOException e) {
            result.setStatus(com.lanlevia.common.AddressSearchResult.SearchStatus.SearchConfigurationError);
        }
        return result;
    }


    @Override
    protected String getServiceUrl() {
        // geocode places this path between the base URL and the encoded query.
        return SERVICE_URL;
    }
}
