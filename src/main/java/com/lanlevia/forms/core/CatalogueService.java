package com.lanlevia.forms.core;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.visits.entities.Item;

import java.util.List;

/**
 * Looks up one active catalogue item by catalogue id and code through the injected database,
 * mapping rows to Item.
 */
public class CatalogueService implements ICatalogueService {
	
	private static final String sqlSelectCatalogueItem = "SELECT * FROM JM_ITEM WHERE ITM_CAT_ID = ? AND ITM_CODE = ? AND ITM_ACTIVE = 'Y' ";
	private final IDatabase database;
	
	public CatalogueService(IDatabase database) {
		
		// Null is rejected here so getCatalogueItem can use the database without further checks.
		if (database == null) {
			throw new IllegalArgumentException("database");
		}
		
		this.database = database;
	}
	
	@Override
	public Item getCatalogueItem(int catalogueId, String code) {
		
		List<Item> items = database.query(Item.class, sqlSelectCatalogueItem, new Object[]{catalogueId, code});
		
		// No active row gives null; with several matches only the first returned row is used, and
		// the query has no ORDER BY.
		if (items.size() == 0) {
			return null;
		}
		
		return items.get(0);
	}
}
