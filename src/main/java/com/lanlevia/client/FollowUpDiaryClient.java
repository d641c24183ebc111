/*
 * Finds and books follow-up appointment slots for a visit through a diary web service. The
 * constructor points the base class's resource path at a token endpoint, and applyRequestHeaders
 * turns a JSON settings value into an OAuth client-credentials form post for that token request.
 * findFollowUpSlots builds a query string from the visit, the signed-in username and optional
 * filters, while bookFollowUp posts a JSON BookSlotRequest. Both methods map HTTP status codes and
 * the exceptions they catch onto a status enum in the returned result object, and close the
 * response in a finally block.
 */
package com.lanlevia.client;

import android.net.Uri;

import authentication.AuthenticationManager;

import com.google.gson.JsonParseException;
import com.lanlevia.common.entities.BookSlotRequest;
import com.lanlevia.common.entities.FollowUpBookingResponse;
import com.lanlevia.common.entities.FollowUpBookingResponseStatus;
import com.lanlevia.common.entities.FollowUpSlotResult;
import com.lanlevia.common.entities.FollowUpSlotResultStatus;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.visits.entities.Visit;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class FollowUpDiaryClient extends AuthenticatedWebService implements FollowUpService {

    /**
     * Each fragment starts with '&' so it can be appended after the visitReference parameter. The
     * widths in %1s and %1d are minimums of one, so a non-empty value is inserted unchanged.
     */
    private static final String identificationQueryStringTemplate = "&identificationKey=%1s";
    private static final String requestedDaysQueryStringTemplate = "&requestedDays=%1s";
    private static final String durationQueryStringTemplate = "&duration=%1d";
    private static final String pageNoQueryStringTemplate = "&pageNo=%1d";
    /**
     * Has no leading '&' because the final query format supplies one before it.
     */
    private static final String usernameQueryString = "username=%1$s";

    /**
     * Appended directly to the root URL with no separator, so the root URL is expected to end with
     * '/'.
     */
    private static final String SERVICE_URL = "api/diary/appointments";
    /**
     * The value of this setting is JSON holding the client ID and client secret that are read in
     * applyRequestHeaders.
     */
    private static final String CLIENT_SECRET_SETTING_KEY = "TM.DIARYAPISECURITY";

    private static final String SCOPE_VALUE = "diaryApi";

    private static final String SHELVE_APPOINTMENT_REFERENCE = "SHELVED";

    /**
     * Sent as includeUnavailable=false in every slot query.
     */
    private static final boolean INCLUDE_UNAVAILABLE_SLOTS = false;

    private static final String TOKEN_PATH = "identity/connect/token";

    private static final int TIMEOUT = 30000;
    private static final int SOCKET_TIMEOUT = 30000;

    public FollowUpDiaryClient(ClientContext server, SettingStore settingsManager, AuthenticationManager authenticationManager) {

        super(server, null, null, true, settingsManager, null, authenticationManager);

        // The resource path is the token endpoint, and applyRequestHeaders supplies the body for
        // that token request.
        setResourcePath(TOKEN_PATH);
        setTimeout(TIMEOUT);
        setSocketTimeout(SOCKET_TIMEOUT);
    }

    @Override
    protected void applyRequestHeaders(Request.Builder tokenRequest) {

        Setting clientSecret;

        clientSecret = settingsManager.get(CLIENT_SECRET_SETTING_KEY);

        if (clientSecret != null && clientSecret.getValue() != null && !StringUtils.isEmpty(clientSecret.getValue().toString())) {

            ApiSecurity securitySettings = GsonFactory.fromJson(ApiSecurity.class, clientSecret.getValue().toString());

            if (StringUtils.isEmpty(securitySettings.getClientID()) || StringUtils.isEmpty(securitySettings.getClientSecret())) {
                throw new MissingSettingException(CLIENT_SECRET_SETTING_KEY);
            }

            FormBody formBody = new FormBody.Builder().add("grant_type", "client_credentials")
                    .add("client_Id", securitySettings.getClientID())
                    .add("client_secret", securitySettings.getClientSecret())
                    .add("scope", SCOPE_VALUE).build();
            tokenRequest.post(formBody);
        } else {
            // Throw ex!
            throw new MissingSettingException(CLIENT_SECRET_SETTING_KEY);
        }

    }

    @Override
    protected String getBaseUrl() {
        // The root URL comes from the client context's server, and getServiceUrl is appended to it
        // with no separator.
        return getMobileServer().getServer().getRootUrl();
    }


    @Override
    protected String getServiceUrl() {
        return SERVICE_URL;
    }

    @Override
    public FollowUpBookingResponse bookFollowUp(Visit visit, String followUpReference, Integer slotId) {

        Response response = null;
        FollowUpBookingResponse followUpBookingResponse = new FollowUpBookingResponse();

        // A null reference is sent as SHELVED instead of an empty value.
        if(followUpReference == null) {
            followUpReference = SHELVE_APPOINTMENT_REFERENCE;
        }

        // For example, a root of "R/" gives "R/api/diary/appointments", with no query string.
        Uri uri = Uri.parse(String.format("%1$s%2$s", this.getBaseUrl(), this.getServiceUrl()));

        try {

            HashMap<String,String> additionalHeaders = new HashMap<>();
            // Requires the visit's work type and its follow-up settings to be non-null, because
            // the solution identification key is read from them.
            BookSlotRequest request = new BookSlotRequest(visit.getReference(), followUpReference, slotId,
                    authenticationManager.getUsername(), visit.getWorkType().getFollowUpAppointmentSettings().getSolutionIdentificationKey() );
            // The header map is empty, so postJson receives no extra headers.
            response = postJson(uri, additionalHeaders, request);
            switch (response.code()) {

                case HttpURLConnection.HTTP_CREATED:
                    // A body that cannot be read or parsed is reported as a failed call
                    try {
                        followUpBookingResponse = parseResponse(FollowUpBookingResponse.class, response);
                    } catch (IOException | JsonParseException e) {
                        throw new ServiceCallException(e);
                    }
                    // Set after parsing, so the status always reads Created whatever the body
                    // contained.
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.Created);
                    break;

                case HttpURLConnection.HTTP_ACCEPTED:
                    // The body is not read, so the result holds only its status.
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.Accepted);
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.ConfigurationError);
                    break;

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.ConfigurationError);
                    break;

                case HttpURLConnection.HTTP_FORBIDDEN:
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.ServiceNotAvailable);
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.NotFound);
                    break;

                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.ConfigurationError);
                    break;

                case HttpURLConnection.HTTP_UNAVAILABLE:
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.ServiceNotAvailable);
                    break;

                default:
                    followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.ConfigurationError);
                    break;
            }

        } catch (ServiceCallException | java.net.SocketTimeoutException e) {

            // SocketTimeoutException is a subclass of IOException, so it has to be caught here to
            // be reported as NoConnection. A ServiceCallException from a bad 201 body also ends up
            // here.
            followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.NoConnection);

        } catch (IllegalArgumentException | IOException e) {

            // IllegalArgumentException and all remaining I/O failures are reported as a
            // configuration problem.
            followUpBookingResponse.setStatus(FollowUpBookingResponseStatus.ConfigurationError);

        } finally {

            // The response is null when postJson threw, and otherwise it must be closed to release
            // the connection.
            if (response != null) {
                response.close();
            }
        }

        return followUpBookingResponse;
    }

    @Override
    public FollowUpSlotResult findFollowUpSlots(Visit visit, int requestedDuration, List<String> requestedDays, int pageNumber) {

        String queryString;
        Response response = null;
        int pageSize = visit.getWorkType().getFollowUpAppointmentSettings().getNumberOfSlots();
        FollowUpSlotResult followUpSlotResult = new FollowUpSlotResult();

        // The visit reference, the username and the identification key are URI-encoded before they
        // go into the query.
        String encodedVisitReference = Uri.encode(visit.getReference());
        String encodedUsername = Uri.encode(authenticationManager.getUsername());
        String username = String.format(usernameQueryString, encodedUsername);
        String requestedDaysQueryString = "";
        String durationQueryString = "";
        String pageNoQueryString = "";
        String identificationQueryString = "";

        // A null list adds nothing. Each day adds its own repeated requestedDays parameter, so
        // ["Mon","Tue"] gives "&requestedDays=Mon&requestedDays=Tue".
        if (requestedDays != null) {
            for (String requestedDay : requestedDays) {
                requestedDaysQueryString += String.format(requestedDaysQueryStringTemplate, requestedDay);
            }
        }

        // A duration of zero or less leaves the parameter out.
        if (requestedDuration > 0) {
            durationQueryString = String.format(durationQueryStringTemplate, requestedDuration);
        }

        // Page numbers of zero or less leave pageNo out.
        if (pageNumber > 0) {
            pageNoQueryString = String.format(pageNoQueryStringTemplate, pageNumber);
        }

        final String solutionIdentificationKey = visit.getWorkType().getFollowUpAppointmentSettings().getSolutionIdentificationKey();

        // A null or empty key leaves identificationKey out.
        if (!StringUtils.isEmpty(solutionIdentificationKey)) {
            identificationQueryString = String.format(identificationQueryStringTemplate, Uri.encode(solutionIdentificationKey));
        }

        // Example: reference V1, duration 30, days [Mon], page 2, page size 5, user u and key k
        // give
        // "?visitReference=V1&duration=30&includeUnavailable=false&requestedDays=Mon&pageNo=2&pageSize=5&username=u&identificationKey=k".
        queryString = String.format("?visitReference=%1$s%2$s&includeUnavailable=%3$b%4$s%5$s&pageSize=%6$d&%7$s%8$s", encodedVisitReference, durationQueryString,
                INCLUDE_UNAVAILABLE_SLOTS, requestedDaysQueryString, pageNoQueryString, pageSize, username, identificationQueryString);

        try {

            Uri uri = Uri.parse(String.format("%1$s%2$s%3$s", this.getBaseUrl(), this.getServiceUrl(), queryString));

            response = this.getResponse(uri);

            switch (response.code()) {

                case HttpURLConnection.HTTP_OK:
                    // A body that cannot be read or parsed is reported as a failed call
                    try {
                        followUpSlotResult = parseResponse(FollowUpSlotResult.class, response);
                    } catch (IOException | JsonParseException e) {
                        throw new ServiceCallException(e);
                    }
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.Ok);
                    break;
                // No content still counts as success, so callers get an empty slot list rather
                // than an error status.
                case HttpURLConnection.HTTP_NO_CONTENT:
                    followUpSlotResult = new FollowUpSlotResult(new ArrayList<>());
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.Ok);
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.ConfigurationError);
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.ConfigurationError);
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.ServiceNotAvailable);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.NotFound);
                    break;

                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.ConfigurationError);
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.ServiceNotAvailable);
                    break;
                default:
                    followUpSlotResult.setStatus(FollowUpSlotResultStatus.ConfigurationError);
                    break;

            }

        } catch (ServiceCallException | java.net.SocketTimeoutException e) {
            // Timeouts and service call failures, including an unreadable 200 body, are reported
            // as NoConnection.
            followUpSlotResult.setStatus(FollowUpSlotResultStatus.NoConnection);
        } catch (IllegalArgumentException | IOException e) {
            // SocketTimeoutException was already taken by the clause above, so only other I/O
            // errors and IllegalArgumentException reach this one.
            followUpSlotResult.setStatus(FollowUpSlotResultStatus.ConfigurationError);
        } finally {

            if (response != null) {
                response.close();
            }
        }

        return followUpSlotResult;
    }

}
