/*
 * Empty response type; ImportImageRequestHandler returns null instead.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class ImportImageResponse extends Response {
}
