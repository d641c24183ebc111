/*
 * Lists the five kinds of queued diary change, each described differently.
 */
package com.lanlevia.visits.entities;

public enum DiaryUpdateOperation {
	Move,
	Update,
	Create,
	Delete,
	RemoveSchedule
}
