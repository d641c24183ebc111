/*
 * Empty base response for task handlers; subclasses add any data.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Response;

public class TaskResponse extends Response {
}
