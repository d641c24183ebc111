/*
 * Reads lists and their items from the local database for forms. Each lookup first finds the list
 * row by reference for the current user, preferring a user-owned row over a shared one. It then
 * queries items by that list's GUID and wraps the rows as ListItem objects, each carrying a List
 * built from the same row. Only getChildItems(String) and getListItem are implemented; the other
 * methods throw UnsupportedOperationException.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.shell.data.ListData;
import com.lanlevia.shell.data.ListItemData;

import java.util.ArrayList;
import java.util.List;

public class ListService implements IListService {

    private final IDatabase database;

    private final IUserService userService;

    /**
     * Matches lists owned by the current user or shared with user ID 0 or null; descending user ID
     * puts a positive user's own row before a row with ID 0, and callers use the first row.
     */
    public static final String sqlGetList =
            "SELECT * "
                    + "FROM TM_LIST "
                    + "WHERE LST_REF = ? AND "
                    + "(LST_USR_ID = ? OR LST_USR_ID = 0 OR LST_USR_ID IS NULL) "
                    + "ORDER BY LST_USR_ID DESC"
            ;

    private static String sqlSelectItem = "SELECT * FROM TM_LIST_ITEM ";
    private static String sqlGetListItem = sqlSelectItem + "WHERE LIT_LST_GUID = ? AND LIT_REF = ?";
    /**
     * Adds an active-flag parameter to the single-item query, used when inactive items are
     * excluded.
     */
    private static String sqlGetActiveListItem = sqlGetListItem + " AND LIT_ACTIVE = ?";
    /**
     * Selects items of a list that match the has-children and active flags, sorted by description;
     * getChildItems binds false and true, giving active leaf items.
     */
    private static String sqlGetChildItems = sqlSelectItem + " WHERE LIT_LST_GUID = ? AND " +
            "LIT_HAS_CHILDREN = ? AND LIT_ACTIVE = ? ORDER BY LIT_DESCRIPTION";

    /**
     * Both collaborators are mandatory; null for either fails at construction.
     */
    public ListService(final IDatabase database, IUserService userService) {
        if (database == null) throw new IllegalArgumentException("database");
        if (userService == null) throw new IllegalArgumentException("userService");
        this.database = database;
        this.userService = userService;
    }

    @Override
    public int getChildItemCount(String reference, Boolean includeInactiveRecords, String parentReference) {
        // Not implemented; any call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ListItem> getChildItems(String reference) {
        // Requires the user service to return a current user, whose ID selects between user-owned
        // and shared lists.
        List<ListData> lists = database.query(ListData.class, sqlGetList, reference, userService.getUser().getUserID());
        // An unknown list reference gives an empty list, never null.
        if (lists.size() == 0) {
            return new ArrayList<ListItem>();
        }
        ListData l = lists.get(0);
        List<ListItemData> liDataList = database.query(ListItemData.class, sqlGetChildItems, l.getGuid(), false, true);

        ArrayList<ListItem> result = new ArrayList<ListItem>();

        // One List object is built from the row and shared by every returned item.
        com.lanlevia.forms.core.List list = new com.lanlevia.forms.core.List();
        list.populateFromListData(l);

        for (ListItemData item : liDataList) {
            ListItem itm = new ListItem();
            itm.populateFromListItemData(item);
            itm.setList(list);
            result.add(itm);
        }
        return result;
    }

    @Override
    public com.lanlevia.forms.core.List getList(String reference, Boolean includeInactiveRecords) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListItem getListItem(String listReference, String itemReference, Boolean includeInactiveRecords) {
        // Same list lookup as getChildItems; an unknown list reference returns null.
        List<ListData> lists = database.query(ListData.class, sqlGetList, listReference, userService.getUser().getUserID());
        if (lists.size() == 0) {
            return null;
        }
        ListData l = lists.get(0);
        ListItem listItem = null;
        // A false flag keeps only active items. True or null drops the active filter
        // entirely.
        if (Boolean.FALSE.equals(includeInactiveRecords)) {
            List<ListItemData> itemList  = database.query(ListItemData.class, sqlGetActiveListItem, l.getGuid(), itemReference, true);
            // Only the first matching row is used if several items share the reference.
            if (itemList.size() > 0) {
                listItem = new ListItem();
                ListItemData itm = itemList.get(0);
                listItem.populateFromListItemData(itm);
            }
        } else {
            List<ListItemData> itemList  = database.query(ListItemData.class, sqlGetListItem, l.getGuid(), itemReference);
            if (itemList.size() > 0) {
                listItem = new ListItem();
                ListItemData itm = itemList.get(0);
                listItem.populateFromListItemData(itm);
            }
        }
        // The List is attached only when an item was found.
        if (listItem != null) {
            com.lanlevia.forms.core.List list = new com.lanlevia.forms.core.List();
            list.populateFromListData(l);
            listItem.setList(list);
        }
        return listItem;
    }

    @Override
    public int getListItemCount(String listReference, String reference, Boolean includeInactiveRecords, String parentReference) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ListItem> getListItems(String reference) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ListItem> getListItems(String listReference,
                                       String descriptionFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ListItem> getListItems(String reference, String descriptionFilter, Boolean includeInactiveRecords, String parentReference, String orderBy, int limit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ListItem> getChildItems(String reference, Boolean includeInactiveRecords, String parentReference, String orderBy, int limit) {
        throw new UnsupportedOperationException();
    }
}
