/*
 * A menu task: a VisitTaskType whose constructor fixes its type to TaskType.Menu, adding one
 * canDelete flag.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

public class MenuTaskType extends VisitTaskType
{
	/**
	 * Stays false until setCanDelete is called.
	 */
	private boolean canDelete;
	@SuppressWarnings("unused")
	private String $type = "Consilium.TASKMobile.Visits.Messages.MenuTaskType, Consilium.TASKMobile.Visits.Messages";
 
	public MenuTaskType()
	{
		super();
		this.setType(TaskType.Menu);
	}

	public boolean canDelete()
	{
		return canDelete;
	}

	public void setCanDelete(boolean canDelete)
	{
		this.canDelete = canDelete;
	}
}
