/*
 * Abstract task base that adds a target quantity and a completed quantity, both floats that start
 * at 0.0 and are stored by their setters exactly as given.
 */
package com.lanlevia.visits.messages;

public abstract class QuantifiedTaskType extends VisitTaskType
{
	private float completedQuantity;
	private float quantity;

	public float getCompletedQuantity()
	{
		return completedQuantity;
	}

	public float getQuantity()
	{
		return quantity;
	}

	public void setCompletedQuantity(float value)
	{
		this.completedQuantity  = value;
	}
	
	public void setQuantity(float value)
	{
		this.quantity  = value;
	}
}
