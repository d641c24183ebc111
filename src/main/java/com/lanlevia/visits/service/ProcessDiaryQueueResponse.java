/*
 * Empty result of a diary queue run; outcomes are published as events instead.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class ProcessDiaryQueueResponse extends Response {
}
