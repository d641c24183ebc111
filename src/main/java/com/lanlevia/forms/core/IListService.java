/*
 * Read access to lists and their items. It fetches a list by reference and active flag, single
 * items, child items under a parent, and item counts. Calls can narrow results with a show-all
 * flag, a text filter, a reference filter and a limit. The Boolean parameters are objects, so
 * callers may pass null, as ListAnswerOptionDecoder does for showAll.
 */
package com.lanlevia.forms.core;

public interface IListService {
	List getList(String reference, Boolean active);

	int getChildItemCount(String listReference, Boolean showAll, String parentItemReference);
	java.util.List<ListItem> getChildItems(String parentReference);
	java.util.List<ListItem> getChildItems(String listReference, Boolean showAll, String parentItemReference, String filter, int limit);
	ListItem getListItem(String listReference, String itemReference, Boolean showAll);
	int getListItemCount(String listReference, String parentReference, Boolean showAll, String filter);
	java.util.List<ListItem> getListItems(String listReference);
	java.util.List<ListItem> getListItems(String listReference, String filter);
	java.util.List<ListItem> getListItems(String listReference, String parentReference, Boolean showAll,
			String filter, String refFilter, int limit);
}
