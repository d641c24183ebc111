/*
 * JSON helpers built on PreAuthHttpClient. Each builds a request, serialises any body to JSON with
 * NamingPolicy.None and requires an exact status code: 200 by default, 204 for delete. A body is
 * parsed into the given class when one is asked for, and responses are always closed. A null
 * argument throws IllegalArgumentException. IOException is rethrown as ServiceCallException, so
 * callers see only unchecked exceptions.
 */
package com.lanlevia.client;

import static com.lanlevia.core.GsonFactory.toJson;

import android.net.Uri;

import com.lanlevia.core.GsonFactory.NamingPolicy;

import java.io.IOException;

import authentication.AuthenticationManager;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestClient extends PreAuthHttpClient {

	public RestClient(ClientContext clientState,
			String connectionTimeout, boolean useAuth, AuthenticationManager authenticationManager) {
		super(clientState, connectionTimeout, useAuth, authenticationManager);
	}

	/**
	 * The body is required here even for PUT. It is sent as JSON with the media type
	 * "application/json; charset=utf-8".
	 */
	private <TRequest> Response execute(String method, Uri uri,
			TRequest request, int statusCodeOk) {

		if (request == null)
			throw new IllegalArgumentException("request");

		Response result;
		try {
			Request.Builder messageRequest = new Request.Builder().url(
					uri.toString())
					.addHeader("Content-Encoding", "UTF-8")
					.addHeader("Accept", "application/json")
					.method(
							method,
                            RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"), toJson(
                                            request, NamingPolicy.None)));

			// A status other than statusCodeOk throws ServiceCallException from the parent
			// execute, which has already closed the response.
			result = execute(messageRequest, statusCodeOk);
		} catch (IOException e) {
			throw new ServiceCallException(e);
		}
		return result;
	}

	/**
	 * Success requires 204. IOException is wrapped as ServiceCallException, and any other status
	 * still throws ServiceCallException from execute.
	 */
	protected void executeDelete(Uri uri) {
		if (uri == null)
			throw new IllegalArgumentException("uri");

		Request.Builder request = new Request.Builder().url(
				uri.toString()).delete();
		try {
			// The response body is not used, so the response is closed at once.
			Response result = execute(request, 204);
			result.close();
		}
		catch (IOException e) {
		    // Failures are reported to the caller
		    throw new ServiceCallException(e);
		}
	}

	protected <TRequest, TResponse> TResponse executeGet(Uri uri,
			Class<TResponse> responseClass) {

		if (uri == null)
			throw new IllegalArgumentException("uri");
		if (responseClass == null)
			throw new IllegalArgumentException("responseType");

		final Request.Builder request = new Request.Builder().url(
				uri.toString())
				.addHeader("Content-Encoding", "UTF-8")
				.addHeader("Accept", "application/json");
		// The response is parsed before try-with-resources closes it. Parse IOExceptions become
		// ServiceCallException.
		try (final Response response = execute(request, 200)){
			return parseResponse(responseClass, response);
		} catch (IOException e) {
			throw new ServiceCallException(e);
		}
	}

	protected <TRequest, TResponse> TResponse executePost(Uri uri,
			TRequest request, Class<TResponse> responseClass) {
		// Expects status 200.
		return executePost(uri, request, responseClass, 200);
	}

	protected <TRequest> void executePut(Uri uri,
			TRequest request) {
		if (uri == null)
			throw new IllegalArgumentException("uri");
		// PUT must return 200. The response is closed without reading its body.
		execute("PUT", uri, request, 200).close();
	}

	protected <TRequest, TResponse> TResponse executePost(
			Uri uri, TRequest request,
			Class<TResponse> responseClass, int statusCodeOk) {
		if (uri == null)
			throw new IllegalArgumentException("uri");
		if (responseClass == null)
			throw new IllegalArgumentException("responseType");

		try (final Response response = execute("POST", uri, request, statusCodeOk)) {
		    return parseResponse(responseClass, response);
		} catch (IOException e) {
			throw new ServiceCallException(e);
		}
	}

	protected  <TRequest> void executePost(
			Uri uri, TRequest serviceRequest, int statusCodeOk) {
		if (uri == null)
			throw new IllegalArgumentException("uri");
		// Any response body is discarded when the response is closed.
		execute("POST", uri, serviceRequest, statusCodeOk).close();
	}
}
