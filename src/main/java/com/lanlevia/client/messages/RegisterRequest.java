/*
 * Mutable holder for the app name, device ID, token and username of a registration; unlike the
 * request classes beside it, it has no parameter name.
 */
package com.lanlevia.client.messages;

public class RegisterRequest {
    /**
     * Defaults to com.lanlevia.app and is the only field that starts non-null; setAppname can
     * replace it, even with null.
     */
    private String appname = "com.lanlevia.app";
    private String devicesid;
    private String token;
    private String username;

    public String getAppname() {
        return appname;
    }

    public String getDevicesid() {
        return devicesid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setDevicesid(String devicesid) {
        this.devicesid = devicesid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
