/*
 * Identity of an item by GUID, numeric id and reference, where equality holds if any one of the
 * three matches. Against another ItemIdentity, the GUID is checked first, then the id, then the
 * reference. Against any other object, that object is asked whether it equals the GUID, the
 * reference or the boxed id.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class ItemIdentity
{
	private UUID guid;
	private int id;
	private String reference;
	
	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		
		ItemIdentity otherItemIdentity = other instanceof ItemIdentity ? (ItemIdentity)other : null;
		if (otherItemIdentity != null)
		{
			return 
				   (getGuid() != null && getGuid().equals(otherItemIdentity.getGuid()))
				|| otherItemIdentity.getId() == getId() 
				|| (getReference() != null && getReference().equals(otherItemIdentity.getReference()));
		}
		else
		{
			// For example, an Integer 5 equals an identity whose id is 5, through autoboxing of
			// getId().
			return 
					other.equals(getGuid())
				||	other.equals(getReference())
				||	other.equals(getId());
		}
	}	
	
	public UUID getGuid()
	{
		return guid;
	}

	public int getId()
	{
		return id;
	}
	
	public String getReference()
	{
		return reference;
	}
	
	public void setGuid(UUID guid)
	{
		this.guid = guid;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

}
