/*
 * Carries no data; a caller learns only that the request completed.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class SaveAdditionalPropertiesResponse extends Response {
    public SaveAdditionalPropertiesResponse() {

    }
}
