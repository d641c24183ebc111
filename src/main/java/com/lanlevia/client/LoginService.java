/*
 * Posts a username and password as a form to the WebAdmin login page. It returns the first
 * Set-Cookie header that starts with one of the known cookie names, or null if none does.
 */
package com.lanlevia.client;

import com.lanlevia.core.logging.AppLogger;
import authentication.AuthenticationManager;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class LoginService extends BaseServiceClient {

    /**
     * Prefixes tried in this order for each header; a matching header is returned whole,
     * attributes included.
     */
    private String[] cookieNames = {"TMWebAdmin", "ConsiliumTotalControl"};

    private AppLogger logger;

    public LoginService(ClientContext clientContext, AppLogger logger, AuthenticationManager authenticationManager) {
        super(clientContext, "login/login", false, authenticationManager);
        this.logger = logger;
    }

    public String login(String username, String password) {
        FormBody formBody = new FormBody.Builder().add("Username", username).add("Password", password).build();

        Request.Builder request = new Request.Builder()
                .url(getServiceUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(formBody);

        // try-with-resources closes the response on every path. A non-200 status, no matching
        // cookie, or any exception (logged at debug level) gives null.
        try (Response response = executeCall(request)) {
            if (response.code() == 200) {
                List<String> cookie = response.headers("Set-Cookie");

                for(String value: cookie) {
                    for(String cookieName: cookieNames) {
                        if (value.startsWith(cookieName)) {
                            return value;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.debugException(e);
        }

        return null;
    }

    @Override
    protected String getServiceUrl() {
        // The WebAdmin URL of the current server followed by the service name, so a server must be
        // set before login runs.
        return getMobileServer().getServer().getWebAdminUrl() + getServiceName();
    }
}
