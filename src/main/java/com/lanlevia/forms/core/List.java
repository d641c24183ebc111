/*
 * Serializable description of a list: GUID, reference, description, and active, offline and
 * show-reference flags. The fields are filled through setters or copied in one step from a
 * ListData record.
 */
package com.lanlevia.forms.core;

import com.lanlevia.shell.data.ListData;

import java.io.Serializable;
import java.util.UUID;

public class List implements Serializable {
	private UUID guid;
	private String reference;
	private String description;
	private boolean active;
	private boolean offline;
	private boolean showReference;

	public List() {
	}

	public String getDescription() {
		return description;
	}

	public UUID getGuid() {
		return guid;
	}

	public String getReference() {
		return reference;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isOffline() {
		return offline;
	}

	public boolean isShowReference()
	{
		return this.showReference;
	}
	
	public void populateFromListData(ListData source) {
		// A null source leaves every field unchanged instead of throwing.
		if (source == null) return;
		// All six fields are copied together, overwriting any value set earlier through the
		// setters.
		this.guid = source.getGuid();
		this.reference = source.getReference();
		this.description = source.getDescription();
		this.active = source.isActive();
		this.offline = source.isOffline();
		this.showReference = source.isShowReference();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGuid(UUID guid) {
		this.guid = guid;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setShowReference(boolean showReference) {
		this.showReference = showReference;
	}
}
