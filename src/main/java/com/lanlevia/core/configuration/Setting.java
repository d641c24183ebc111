/*
 * Holds one named setting value together with its scope, an encryption flag and a modified flag
 * that storage uses to decide what to write. The typed getters convert the untyped value through
 * its text and fall back to the default only when the value is null. setValue raises the modified
 * flag when the value changes, while the constructors and markSaved leave it clear.
 */
package com.lanlevia.core.configuration;

import java.util.Date;

public class Setting {
	private boolean encrypt = false;
	private boolean modified = false;
	private String name = "";
	private SettingScope scope = SettingScope.User;
	private Object value;

	public Setting() {
	}

	public Setting(SettingScope scope, String name, Object value) {
		this(scope, name, value, false);
	}

	/**
	 * Constructed settings start unmodified, which lets applyRows fill the map from stored rows
	 * without them being written back.
	 */
	public Setting(SettingScope scope, String name, Object value, boolean encrypt) {
		this.scope = scope;
		this.name = name;
		this.value = value;
		this.encrypt = encrypt;
		this.modified = false;
	}

	public boolean getBoolean() {
		return getBoolean(false);
	}

	public boolean getBoolean(boolean defaultValue) {
		if (value == null)
			return defaultValue;
		// Only text equal to "true", ignoring case, gives true; any other non-null value gives
		// false, not the default.
		return Boolean.parseBoolean(value.toString());
	}

	public Date getDate() {
		return getDate(new Date(0));
	}

	public Date getDate(Date defaultValue) {
		if (value == null)
			return defaultValue;
		// A non-null value that is not a Date throws ClassCastException.
		return (Date) value;

	}

	public double getDouble() {
		return getDouble(0);
	}

	public double getDouble(double defaultValue) {
		if (value == null)
			return defaultValue;
		return Double.parseDouble(value.toString());
	}

	public int getInt() {
		return getInt(-1);
	}

	public int getInt(int defaultValue) {
		if (value == null)
			return defaultValue;
		// Text that isn't an integer, such as a Double 2.0 printing as "2.0", makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(value.toString());
	}

	public String getString() {
		return getString("");
	}

	public String getString(String defaultValue) {
		if (value == null)
			return defaultValue;
		return value.toString();
	}

	protected void markSaved() {
		this.modified = false;
	}

	public String getName() {
		return name;
	}

	public SettingScope getScope() {
		return scope;
	}

	public Object getValue() {
		return value;
	}

	public boolean isModified() {
		return modified;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScope(SettingScope scope) {
		this.scope = scope;
	}

	public void setValue(Object value) {
		// A null current value always counts as a change, so the first setValue on a fresh Setting
		// marks it modified even when the new value is null; an equal value leaves the flag as it
		// was.
		if (this.value == null || !getValue().equals(value)) {
			this.modified = true;
			this.value = value;
		}
	}

}
