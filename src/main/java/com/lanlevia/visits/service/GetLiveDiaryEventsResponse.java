/*
 * Carries no data; the handler returns it both on success and on failure.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class GetLiveDiaryEventsResponse extends Response {
}
