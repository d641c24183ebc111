/*
 * Empty result of omitting a single task, returned once the task is updated.
 */
package com.lanlevia.visits.service.task;

public class OmitTaskResponse extends TaskResponse
{
}
