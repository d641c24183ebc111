/*
 * Eight actions on a visit's status, held in UpdateVisitStatusBase.action.
 */
package com.lanlevia.visits.messages;

public enum StatusActionType
{
	None,
	Started,
	NotStarted,
	Held,
	Complete,
	Cancelled,
	Travelling,
	CompleteWithOmit
}
