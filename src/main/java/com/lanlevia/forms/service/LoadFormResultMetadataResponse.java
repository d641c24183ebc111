/*
 * Holds the metadata pairs read for a form result; the form response handler copies them into a
 * NameValuePairCollection only when the list isn't null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.service.Response;

import java.util.List;

public class LoadFormResultMetadataResponse extends Response {
    private List<NameValuePair> metadata;

    public LoadFormResultMetadataResponse(List<NameValuePair> metadata) {
        this.metadata = metadata;
    }

    public List<NameValuePair> getMetadata() { return metadata; }
}
