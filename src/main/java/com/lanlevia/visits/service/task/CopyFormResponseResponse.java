/*
 * Empty result returned when a form copy finishes.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;

public class CopyFormResponseResponse extends Response {
}
