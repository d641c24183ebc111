/*
 * Adds no fields; the handler reads nothing from it.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetStatusesRequest extends Request{
}
