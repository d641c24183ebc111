/*
 * Maps one row of TM_REASON_CODE, with a code, description, type and GUID key. It is Serializable
 * with a fixed serialVersionUID, so it can be passed between components as a serialized object.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.io.Serializable;
import java.util.UUID;

@TableName("TM_REASON_CODE")
public class ReasonCode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private UUID guid;
	private String type;

	@ColumnName("RC_CODE")
	public void setCode(String code) {
		this.code = code;
	}

	@ColumnName("RC_DESCRIPTION")
	public void setDescription(String description) {
		this.description = description;
	}

	@PrimaryKey
	@ColumnName("RC_GUID")
	public void setGuid(UUID guid) {
		this.guid = guid;
	}

	@ColumnName("RC_TYPE")
	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public UUID getGuid() {
		return guid;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		// Returns the description alone, so anything that renders this object as text shows the
		// description. A null description makes this return null.
		return getDescription();
	}

}
