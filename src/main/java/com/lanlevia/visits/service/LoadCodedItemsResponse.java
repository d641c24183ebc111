/*
 * Carries the loaded coded items, at most the handler's maximum, and whether more matching items
 * existed.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Item;

import java.util.List;

public class LoadCodedItemsResponse extends Response
{
	private List<Item> items;
	/**
	 * True when more rows matched than were returned.
	 */
	private boolean moreThanMax;

	public LoadCodedItemsResponse(List<Item> items, boolean moreThanMax) {

		this.items = items;
		this.moreThanMax = moreThanMax;
	}

	public List<Item> getItems() {
		return items;
	}

	public boolean isMoreThanMax() {
		return moreThanMax;
	}
}
