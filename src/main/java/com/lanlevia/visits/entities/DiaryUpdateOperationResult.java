/*
 * Lists queued change outcomes; only ServerError and Forbidden make an entry retryable.
 */
package com.lanlevia.visits.entities;

public enum DiaryUpdateOperationResult {
	Error,
	Recalled,
	Conflict,
	ServerError,
	OK,
	Forbidden
}
