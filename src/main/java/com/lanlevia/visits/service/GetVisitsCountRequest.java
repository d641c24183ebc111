/*
 * Adds no fields or methods to Request.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetVisitsCountRequest extends Request {
}
