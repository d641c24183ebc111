/*
 * A status task bound to a form: the constructor sets the type to Status, then passes the form
 * identity and the result GUID string to inherited setters.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.forms.messages.FormIdentityType;
import com.lanlevia.visits.entities.task.TaskType;

public class StatusTaskType extends FormIdentityTaskType
{
	@SuppressWarnings("unused")
	private String $type = "Consilium.TASKMobile.Visits.Messages.StatusTaskType, Consilium.TASKMobile.Visits.Messages";

	public StatusTaskType(FormIdentityType identity, String formResultGuid)
	{
		super();
		this.setType(TaskType.Status);
		this.setFormIdentity(identity);
		this.setFormResultGuid(formResultGuid);
	}
}
