/*
 * Presents a list of bulletin payload items as a read-only PropertyStore. A lookup matches item
 * names without regard to case. A leaf item becomes a ValuedPropertyDefinition and ends the
 * search. An item with children becomes a row of a PropertyTable, and each distinct child name is
 * resolved recursively among its siblings. Same-named complex items fill successive rows of one
 * table.
 */
package com.lanlevia.bulletins.entities;

import com.lanlevia.common.ContextItem;
import com.lanlevia.common.PropertyRow;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.PropertyTable;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.PropertyDefinition;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class BulletinPayloadItemCollection extends ArrayList<BulletinPayloadItem> implements PropertyStore, ContextItem {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Next row index for each table while it is being filled; the entry is removed when the lookup
	 * that built the table ends.
	 */
	private Dictionary<PropertyDefinition, Integer> instanceLookup = new Hashtable<PropertyDefinition, Integer>();
	
	/**
	 * Row index is the stored count, or 0 for a new table. For example, two "Line" items give rows
	 * 0 and 1 of a single "Line" table. Each child name is added once, using the first matching
	 * sibling that is a leaf.
	 */
	private void buildComplexProperty(BulletinPayloadItem item, MutableHolder<PropertyDefinition> value) {
		if (value.getValue() == null) {
			value.setValue(new PropertyTable(item.getName()));
		}
		
		PropertyTable existingTable = (PropertyTable)value.getValue();
		Integer instanceid = instanceLookup.get(value.getValue()) == null ? 0 : instanceLookup.get(value.getValue());
		PropertyRow row = existingTable.getOrAddRow(instanceid);
		
		instanceLookup.put(value.getValue(), ++instanceid);
		
		List<String> addedKeys = new ArrayList<String>();
		
		for (BulletinPayloadItem bulletinPayloadItem : item.getItems()) {
			String key = bulletinPayloadItem.getName();
			if (!addedKeys.contains(key)) {
				addedKeys.add(key);				
				MutableHolder<PropertyDefinition> currentValue = new MutableHolder<PropertyDefinition>();
				getPropertyValue(item.getItems(), key, currentValue);
				row.addProperty(currentValue.getValue());
			}
		}
	}
	
	/**
	 * Returns true only for a leaf, which tells the caller to stop searching. Complex items return
	 * false so later same-named items can add rows.
	 */
	private boolean buildProperty(BulletinPayloadItem item, MutableHolder<PropertyDefinition> value) {
		if (item.getItems() != null && item.getItems().size() > 0) {
			buildComplexProperty(item, value);
			return false;
		} else {
			ValuedPropertyDefinition newProperty = new ValuedPropertyDefinition(item.getName());
			newProperty.setValue(item.getValue());
				
			value.setValue(newProperty);	
			return true;
		}
	}

	@Override
	public boolean getPropertyValue(String name, MutableHolder<PropertyDefinition> value) {
		return getPropertyValue(name, value, false);
	}
	
	@Override
	public boolean getPropertyValue(String name, MutableHolder<PropertyDefinition> value, boolean fullScope) {
		// Searches this collection itself as the top-level list; fullScope has no effect here.
		return getPropertyValue(this, name, value);
	}
	
	/**
	 * Returns true if any name matched, even when the holder ends up holding a table. Removing the
	 * lookup entry afterwards makes a later search for the same table start again at row 0.
	 */
	private boolean getPropertyValue(List<BulletinPayloadItem> list, String name, MutableHolder<PropertyDefinition> value) {
		boolean foundValue = false;
		
		for(BulletinPayloadItem item : list) {
			if (item.getName() != null && item.getName().equalsIgnoreCase(name)) {
				foundValue = true;
				if (buildProperty(item, value)) {
					break;
				}
			}
		}		
		
		if (!(value.getValue() == null)) {
			instanceLookup.remove(value.getValue());
		}
		return foundValue;
	}

	@Override
	public boolean setPropertyValue(String property, PropertyDefinition value) {
		// read only!
		return true;
	}

}
