/*
 * Maps one row of the TM_SETTING table. The ColumnName annotations on the setters name the column
 * each property is filled from, and SET_GUID is marked as the primary key. DatabaseSettingStorage
 * builds these objects in toSettingData for writing and receives them from its queries when
 * loading.
 */
package com.lanlevia.core.configuration;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("TM_SETTING")
public class SettingData {
	/**
	 * Not among the columns the load queries select, so rows read back leave it null.
	 */
	private String appRef;
	private boolean encrypt;
	private UUID guid;
	private String key;
	private Date timestamp;
	/**
	 * Type-name text produced by TypeNames, which ValueConverter.parseValue uses to rebuild the
	 * value.
	 */
	private String typeName;
	/**
	 * -1 marks a global row; any other value is a user id.
	 */
	private int usrId;
	/**
	 * Value as text from ValueConverter.toValueString; null when the setting's value was null.
	 */
	private String value;

	public String getAppRef() {
		return appRef;
	}

	public UUID getGuid() {
		return guid;
	}

	public String getKey() {
		return key;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getUsrId() {
		return usrId;
	}

	public String getValue() {
		return value;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	@ColumnName("SET_APP_REF")
	public void setAppRef(String appRef) {
		this.appRef = appRef;
	}

	@ColumnName("SET_ENCRYPT")
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	@PrimaryKey
	@ColumnName("SET_GUID")
	public void setGuid(UUID guid) {
		this.guid = guid;
	}

	@ColumnName("SET_KEY")
	public void setKey(String key) {
		this.key = key;
	}

	@ColumnName("SET_TIMESTAMP")
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@ColumnName("SET_TYPE")
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@ColumnName("SET_USR_ID")
	public void setUsrId(int usrId) {
		this.usrId = usrId;
	}

	@ColumnName("SET_VALUE")
	public void setValue(String value) {
		this.value = value;
	}

}
