/*
 * Response carrying the combined bulletin and activity count computed by the count handler.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.core.service.Response;

public class GetMandatoryActionsCountResponse extends Response {

    private int count;

    public GetMandatoryActionsCountResponse(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
