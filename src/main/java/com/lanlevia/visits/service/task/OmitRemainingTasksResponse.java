/*
 * Empty result of omitting remaining tasks; progress and completion are reported through events.
 */
package com.lanlevia.visits.service.task;

public class OmitRemainingTasksResponse extends TaskResponse
{
}
