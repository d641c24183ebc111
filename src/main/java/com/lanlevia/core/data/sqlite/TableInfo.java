package com.lanlevia.core.data.sqlite;

public class TableInfo {
	
	private int cid;
	private String dflt_value;
	private String name;
	/**
	 * `notnull` is 1 when the column has a NOT NULL constraint. `pk` is 0 for columns outside the
	 * primary key, and otherwise the column's 1-based position within the key.
	 */
	private int notnull;
	private int pk;
	private String type;
	
	public int getcid() {
		return cid;
	}
	
	public String getdflt_value() {
		return dflt_value;
	}
	
	public String getname() {
		return name;
	}
	
	public int getnotnull() {
		return notnull;
	}
	
	public int getpk() {
		return pk;
	}
	
	public String gettype() {
		return type;
	}
	
	public void setcid(int cid) {
		this.cid = cid;
	}
	
	public void setdflt_value(String dflt_value) {
		this.dflt_value = dflt_value;
	}
	
	public void setname(String name) {
		this.name = name;
	}
	
	public void setnotnull(int notnull) {
		this.notnull = notnull;
	}
	
	public void setpk(int pk) {
		this.pk = pk;
	}
	
	public void settype(String type) {
		this.type = type;
	}

}
