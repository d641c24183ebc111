/*
 * Empty result of a task deletion; it carries no data.
 */
package com.lanlevia.visits.service.task;

public class DeleteTaskResponse extends TaskResponse {
	
}
