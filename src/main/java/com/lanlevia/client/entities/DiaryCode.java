/*
 * Mutable description of a diary code: provider, event type, UUID, code string and description
 * text.
 */
package com.lanlevia.client.entities;

import com.lanlevia.visits.entities.DiaryItemType;

import java.util.UUID;

public class DiaryCode {

	/**
	 * All fields start null, and no setter checks its argument, so any of them may still be null
	 * when read.
	 */
	private String Provider;
	private DiaryItemType EventType;
	private UUID Id;
	private String Code;
	private String Description;
	
	public String getCode() {
		return Code;
	}
	public String getDescription() {
		return Description;
	}
	public DiaryItemType getEventType() {
		return EventType;
	}
	public UUID getId() {
		return Id;
	}
	public String getProvider() {
		return Provider;
	}
	public void setCode(String code) {
		Code = code;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setEventType(DiaryItemType eventType) {
		this.EventType = eventType;
	}
	public void setId(UUID id) {
		this.Id = id;
	}
	public void setProvider(String provider) {
		this.Provider = provider;
	}
}
