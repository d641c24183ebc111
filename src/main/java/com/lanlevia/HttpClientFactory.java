package com.lanlevia;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the OkHttp client for one service call (client/BaseServiceClient): connect timeout and
 * read/write (socket) timeout in milliseconds, and the authorization header, which is added to
 * each request that does not already carry one.
 */
public final class HttpClientFactory {
    private HttpClientFactory() {
    }

    public static OkHttpClient createHttpClient(int timeout, int socketTimeout, final String authorizationHeader) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(socketTimeout, TimeUnit.MILLISECONDS);
        if (authorizationHeader != null && authorizationHeader.length() > 0) {
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                if (request.header("Authorization") == null) {
                    request = request.newBuilder().header("Authorization", authorizationHeader).build();
                }
                return chain.proceed(request);
            });
        }
        return builder.build();
    }
}
