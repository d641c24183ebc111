package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

/**
 * Carries no data; it is returned after a visit is first marked as retrieved.
 */
public class ReadVisitResponse extends Response {

}
