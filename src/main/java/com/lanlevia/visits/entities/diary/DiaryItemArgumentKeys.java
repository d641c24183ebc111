/*
 * Holds the constant string keys that name a diary item's fields, for code that passes those
 * values by key.
 */
package com.lanlevia.visits.entities.diary;

public final class DiaryItemArgumentKeys {

	public static final String DIARY_ITEM_GUID = "DIARY_ITEM_GUID";
	public static final String DIARY_ITEM_REFERENCE = "DIARY_ITEM_REFERENCE";
	public static final String DIARY_ITEM_TYPE = "DIARY_ITEM_TYPE";
	public static final String DIARY_ITEM_DESC = "DIARY_ITEM_DESC";	
	public static final String DIARY_ITEM_ADDRESS = "DIARY_ITEM_ADDRESS";
	public static final String DIARY_ITEM_TITLE = "DIARY_ITEM_TITLE";		
	public static final String DIARY_ITEM_START_DATE = "DIARY_ITEM_START_DATE";
	public static final String DIARY_ITEM_END_DATE = "DIARY_ITEM_END_DATE";
	/**
	 * The key text differs from the constant's name, so readers and writers must both use this
	 * constant, not a literal built from its name.
	 */
	public static final String DIARY_ITEM_PENDING_OPERATION = "DIARY_ITEM_HASPENDING";	
	public static final String DIARY_ITEM_ADD_NEW  = "DIARY_ITEM_ADD_NEW";
	public static final String DIARY_ITEM_DIVIDER_COLOR = "DIARY_ITEM_DIVIDER_COLOR";
}
