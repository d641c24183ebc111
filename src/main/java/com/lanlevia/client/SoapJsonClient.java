/*
 * Posts a JSON body to the service URL followed by "/" and a method name, then unwraps the reply.
 * A request of the no-wrap type is serialized whole with its own naming policy, and any other
 * request is nested under its parameter name. The reply's "d" property holds a JSON string that is
 * deserialized into the response class. A non-200 code and any other failure surface as
 * ServiceCallException.
 */
package com.lanlevia.client;

import authentication.AuthenticationManager;

import com.lanlevia.client.messages.MobileSoapNoWrapServiceRequest;
import com.lanlevia.client.messages.MobileSoapServiceRequest;
import com.lanlevia.core.GsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SoapJsonClient extends BaseServiceClient {

    public SoapJsonClient(ClientContext clientContext, String serviceUrl, boolean ssl, AuthenticationManager authenticationManager) {
        super(clientContext, serviceUrl, ssl, authenticationManager);
    }

    protected <TRequest extends MobileSoapServiceRequest, TResponse> TResponse callService(String method, Class<TResponse> responseClass) {

        return callServiceWithRequest(method, responseClass, null);
    }

    protected <TRequest extends MobileSoapServiceRequest, TResponse> TResponse callServiceWithRequest(String method, Class<TResponse> responseClass, TRequest request) {

        return postRequest(method, responseClass, request);
    }

    private <TRequest extends MobileSoapServiceRequest, TResponse> TResponse postRequest(String method, Class<TResponse> responseClass, TRequest request) {

        String body = toJsonBody(request);

        Request.Builder postRequest = new Request.Builder()
                .url(getServiceUrl() + "/" + method)
                .header("Accept","application/json")
                .header("Content-Encoding","UTF-8")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));

        // Authentication is added before the call, and try-with-resources closes the response on
        // every path.
        addPreAuthentication(postRequest);

        try (Response response = this.executeCall(postRequest)) {

            switch (response.code()) {

                case HttpURLConnection.HTTP_OK:
                    return parseWrappedResponse(responseClass, response);

                default:
                    throw new ServiceCallException(response, HttpURLConnection.HTTP_OK);
            }

        } catch (ServiceCallException sce) {

            // Rethrown as it is, so the general catch below does not wrap it a second time.
            throw sce;

        } catch (Exception e) {

            // IOException and JSONException from reading or parsing the reply are wrapped here.
            throw new ServiceCallException(e);
        }
    }

    private static <TRequest extends MobileSoapServiceRequest> String toJsonBody(TRequest request) {

        if (request == null) {
            return "";
        }

        JSONObject result = new JSONObject();

        try {

        if (request instanceof MobileSoapNoWrapServiceRequest) {

            MobileSoapNoWrapServiceRequest noWrapRequest = (MobileSoapNoWrapServiceRequest) request;

            result = new JSONObject(GsonFactory.toJson(request, noWrapRequest.getNamingPolicy()));

            return result.toString();

        } else {

            JSONObject json = new JSONObject(GsonFactory.toJson(request));

            result.put(request.getParameterName(), json);

        }

        } catch (JSONException e) {
            // A JSON error during serialization is reported as a ServiceCallException.
            throw new ServiceCallException(e);
        }

        return result.toString();
    }

    private <TResponse> TResponse parseWrappedResponse(Class<TResponse> responseClass, Response response) throws IOException, JSONException {

        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        InputStream responseStream = body.byteStream();
        String responseAsString = convertStreamToString(responseStream);

        JSONObject json = new JSONObject(responseAsString);

        String data = json.getString("d");

        return GsonFactory.fromJson(responseClass, data);
    }
}
