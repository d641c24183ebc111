/*
 * Empty result returned once an instance's documents have been discarded.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class DiscardInstanceDocumentsResponse extends Response {
    public DiscardInstanceDocumentsResponse() {
    }
}
