/*
 * Maps one row of JM_ITEM: a catalogue item with code, description, trade, uom, three double
 * amounts (cash, price, smv) and an active flag. Column names are declared on the setters, and the
 * getters carry no annotations. Nothing is validated. The numeric fields start at zero, the flag
 * starts false, and the strings and GUID stay null until set.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("JM_ITEM")
public class Item {

	private double cash;
	private int catalogueId;
	private String code;
	private String description;
	private UUID guid;
	private double price;
	private double smv;
	private String trade;
	private String uom;
	private boolean active;

	@ColumnName("ITM_ACTIVE")
	public void setActive(boolean active) {
		this.active = active;
	}

	@ColumnName("ITM_CASH")
	public void setCash(double cash) {
		this.cash = cash;
	}

	@Indexed
	@ColumnName("ITM_CAT_ID")
	public void setCatalogueId(int catalogueId) {
		this.catalogueId = catalogueId;
	}

	@ColumnName("ITM_CODE")
	public void setCode(String code) {
		this.code = code;
	}

	@ColumnName("ITM_DESCRIPTION")
	public void setDescription(String description) {
		this.description = description;
	}

	@PrimaryKey
	@ColumnName("ITM_GUID")
	public void setGuid(UUID guid) {
		this.guid = guid;
	}

	@ColumnName("ITM_PRICE")
	public void setPrice(double price) {
		this.price = price;
	}

	@ColumnName("ITM_SMV")
	public void setSmv(double smv) {
		this.smv = smv;
	}

	@ColumnName("ITM_TRADE")
	public void setTrade(String trade) {
		this.trade = trade;
	}

	@ColumnName("ITM_UOM")
	public void setUom(String uom) {
		this.uom = uom;
	}

	public double getCash() {
		return cash;
	}

	public int getCatalogueId() {
		return catalogueId;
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

	public double getPrice() {
		return price;
	}

	public double getSmv() {
		return smv;
	}

	public String getTrade() {
		return trade;
	}

	public String getUom() {
		return uom;
	}

	public boolean isActive() {
		return active;
	}

}
