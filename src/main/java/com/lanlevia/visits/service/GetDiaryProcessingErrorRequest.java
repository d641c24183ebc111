/*
 * Empty request asking for queued diary operations whose result is not OK.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetDiaryProcessingErrorRequest extends Request
{
}
