/*
 * Carries no data; returning it only marks that the queue clear finished.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class ClearDiaryQueueOperationsResponse extends Response {

}
