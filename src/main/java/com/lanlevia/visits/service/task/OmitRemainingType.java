/*
 * Chooses which incomplete tasks a batch omit covers: coded only, all, or non-coded only.
 */
package com.lanlevia.visits.service.task;

public enum OmitRemainingType 
{
	Coded,
	All,
	NonCoded
}
