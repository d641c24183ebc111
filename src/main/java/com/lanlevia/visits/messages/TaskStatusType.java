/*
 * Five lifecycle states of a task, stored in VisitTaskType.status.
 */
package com.lanlevia.visits.messages;

public enum TaskStatusType
{
	New,
	InProgress,
	Completed,
	Deleted,
	Omitted
}
