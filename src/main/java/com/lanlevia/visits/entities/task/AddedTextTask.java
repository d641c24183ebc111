/*
 * A serializable pair of a free-text description and a quantity, set only through the constructor
 * and exposed read-only. The fixed serialVersionUID keeps serialized instances compatible while
 * the fields stay unchanged.
 */
package com.lanlevia.visits.entities.task;

import java.io.Serializable;

public class AddedTextTask implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String description;
	private double quantity;
	
	public AddedTextTask(String description, double quantity) {
		this.description = description;
		this.quantity = quantity;
	}
	
	public String getDescription() {
		return description;
	}
	
	public double getQuantity() {
		return quantity;
	}
	
}
