/*
 * Empty request asking for the next batch of queued diary operations.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetDiaryQueueOperationsRequest extends Request
{
}
