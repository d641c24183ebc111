/*
 * A remote request with no parameters, asking GetUserInfoRequestHandler for the current user's
 * details.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.RemoteRequest;

public class GetUserInfoRequest extends RemoteRequest {

    public GetUserInfoRequest() {
        super();
    }
}
