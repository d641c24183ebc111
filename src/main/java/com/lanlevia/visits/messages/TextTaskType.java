/*
 * A text task with quantities inherited from QuantifiedTaskType; its constructor only fixes the
 * type to TaskType.Text.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

public class TextTaskType extends QuantifiedTaskType
{
	@SuppressWarnings("unused")
	private String $type = "Consilium.TASKMobile.Visits.Messages.TextTaskType, Consilium.TASKMobile.Visits.Messages";

	public TextTaskType()
	{
		super();
		this.setType(TaskType.Text);
	}
}
