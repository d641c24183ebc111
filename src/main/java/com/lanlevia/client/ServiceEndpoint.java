package com.lanlevia.client;

/**
 * Service endpoints
 */
public class ServiceEndpoint {

    private final String servicesUrl;
    private final String apiUrl;
    private final String webAdminUrl;
    private final String rootUrl;

    private final boolean secure;

    private final String host;

    public ServiceEndpoint(final String host,
                           final String instance) {
        // Defaults to plain http.
        this(host, instance, false);
    }

    public ServiceEndpoint(final String host, final String instance, final boolean secure) {

        this.servicesUrl = buildUrl(host, instance, secure, "services/tm/");
        this.apiUrl = buildUrl(host, instance, secure, "api/");
        this.webAdminUrl = buildUrl(host, instance, secure, "webadmin/");
        this.rootUrl = buildUrl(host, instance, secure, "");

        this.secure = secure;
        this.host = host;
    }

    private static String buildUrl(final String host, final String instance,
                                   final boolean secure, final String path) {
        if (host == null || host.length() == 0) {
            throw new IllegalArgumentException("name");
        }

        if (instance == null || instance.length() == 0) {
            throw new IllegalArgumentException("instance");
        }

        final String protocol = secure ? "https" : "http";

        return String.format("%1$s://%2$s/%3$s/%4$s", protocol, host, instance, path);
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getRootUrl() {
        return this.rootUrl;
    }

    public String getHost() {
        return this.host;
    }

    public String getServicesUrl() {
        return this.servicesUrl;
    }

    public String getWebAdminUrl() {
        return this.webAdminUrl;
    }

    public boolean isSecure() {
        return this.secure;
    }
}
