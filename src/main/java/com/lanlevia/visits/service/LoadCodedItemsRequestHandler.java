/*
 * Loads active items of one catalogue, optionally filtered by text, sorted by code and capped at a
 * maximum count. It asks for one row more than the cap so it can tell whether more items exist.
 * The extra row is then dropped and the overflow is reported.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Item;

import java.util.List;

public class LoadCodedItemsRequestHandler extends DatabaseRequestHandler<LoadCodedItemsRequest, LoadCodedItemsResponse> {
	private static final int maxNumberOfItems = 200;
	String getCodedItemsBase = "SELECT * FROM JM_ITEM WHERE ITM_CAT_ID = ? AND ITM_ACTIVE = ?";
	String getCodedItemsFilter = " AND (ITM_DESCRIPTION LIKE %s OR ITM_CODE LIKE %s)";
	String limit = " ORDER BY ITM_CODE LIMIT ";

	public LoadCodedItemsRequestHandler(IDatabase db) {
		super(db, true);
	}

	@Override
	protected LoadCodedItemsResponse handleRequest(LoadCodedItemsRequest request) {
		String criteria = request.getSearchCriteria();

		StringBuilder sb = new StringBuilder(getCodedItemsBase);

		if (criteria != null && criteria.length() > 0) {
			// Single quotes are doubled and the text is wrapped in wildcards, so O'Neil becomes
			// '%O''Neil%'; the same literal fills both LIKE slots.
			String filter = "'%" + criteria.replace("'", "''") + "%'";
			sb.append(String.format(getCodedItemsFilter, filter, filter));
		}
		sb.append(limit);
		// get max number of items plus 1
		sb.append(maxNumberOfItems + 1);
		// The catalogue ID and true bind to the catalogue and active placeholders in that order.
		List<Item> items = db.query(Item.class, sb.toString(), request.getCatalogueId(), true);

		boolean moreThanMax;
		// With 201 rows, index 200 is removed and the flag is true; with 200 or fewer, all rows
		// are kept and it is false.
		if (items.size() > maxNumberOfItems) {
			moreThanMax = true;
			items.remove(maxNumberOfItems);
		} else {
			moreThanMax = false;
		}

		return new LoadCodedItemsResponse(items, moreThanMax);
	}
}
