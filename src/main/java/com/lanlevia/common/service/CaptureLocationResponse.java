/*
 * Empty response that handle returns before the location is sent.
 */
package com.lanlevia.common.service;

import com.lanlevia.core.service.Response;

public class CaptureLocationResponse extends Response {
}
