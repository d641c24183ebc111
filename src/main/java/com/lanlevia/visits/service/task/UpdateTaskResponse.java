/*
 * Empty response that confirms a single task update; it carries no data.
 */
package com.lanlevia.visits.service.task;

public class UpdateTaskResponse extends TaskResponse {

}
