/*
 * Holds one row of TM_INBOX_PAYLOAD through setter-level @ColumnName mappings. Each row has its
 * own primary-key GUID, a payload string, and an indexed UUID column, PLD_IBX_GUID, so rows can be
 * selected by that value.
 */
package com.lanlevia.bulletins.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * Sql records for inbox payload data.
 */
@TableName("TM_INBOX_PAYLOAD")
public class PayloadData{
	private UUID bulletinGuid;
	private UUID guid;
	private String payload;

	public UUID getBulletinGuid() {
		return bulletinGuid;
	}

	public UUID getGuid() {
		return guid;
	}
	public String getPayload() {
		return payload;
	}

	/**
	 * Indexed, so payload rows can be selected by this UUID without a full scan.
	 */
	@ColumnName("PLD_IBX_GUID")
	@Indexed
	public void setBulletinGuid(UUID BulletinGuid) {
		this.bulletinGuid = BulletinGuid;
	}

	@ColumnName("PLD_GUID")
	@PrimaryKey
	public void setGuid(UUID guid) {
		this.guid = guid;
	}
	@ColumnName("PLD_PAYLOAD")
	public void setPayload(String payload) {
		this.payload = payload;
	}
}
