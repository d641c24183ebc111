/*
 * Request that asks for push registration, carrying a package name and an optional flag to force
 * it.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.RemoteRequest;

public class RegisterPushRequest extends RemoteRequest {
    /**
     * The no-argument constructor leaves force off and the package name empty.
     */
    private boolean forceRegister = false;

    private String packageName = "";

    public RegisterPushRequest() {

    }

    public String getPackageName() {
        return packageName;
    }

    public RegisterPushRequest(boolean force, String packageName) {
        this.forceRegister = force;
        this.packageName = packageName;
    }

    /**
     * Same as passing force = false to the two-argument constructor.
     */
    public RegisterPushRequest(String packageName) {
        this.forceRegister = false;
        this.packageName = packageName;
    }

    public boolean isForceRegister() {
        return forceRegister;
    }

}
