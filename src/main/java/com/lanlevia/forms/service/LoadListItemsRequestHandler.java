/*
 * Loads the active items of one list for the current user, optionally limited to the children of a
 * given parent item and filtered by search text. It first picks the list row from TM_LIST, then
 * fills a SQL template with the parent condition, the search clause, the sort column and a row
 * limit. It asks for one row more than the cap and wraps each row in a ListItem that shares the
 * same list and parent objects. The response says whether the cap was exceeded and whether
 * references are shown.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shell.data.ListData;
import com.lanlevia.shell.data.ListItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoadListItemsRequestHandler extends DatabaseRequestHandler<LoadListItemsRequest, LoadListItemsResponse>
{
    /**
     * The %s slots are filled in order: parent condition, optional search clause, sort column and
     * row limit; the two ? parameters are bound to the list guid and true for the active flag.
     */
    private static final String getListItemsBase = "SELECT * FROM TM_LIST_ITEM WHERE LIT_LST_GUID = ? AND LIT_ACTIVE = ? " +
            "AND +LIT_PARENT_LIT_GUID %s %s ORDER BY %s LIMIT %s";

    /**
     * Cap on returned items; the query asks for 201 rows so that the extra row shows whether more
     * exist.
     */
    private static final int maxNumberOfItems = 200;
    private final IUserService userService;

    public LoadListItemsRequestHandler(IDatabase db, IUserService userService)
    {
        super(db, true);
        if (userService == null)
            throw new IllegalArgumentException("userService");

        this.userService = userService;
    }

    /**
     * Builds an " AND ..." clause that matches the search text anywhere in the description, and
     * also in the reference when showReference is set; returns "" for blank text so the template
     * slot stays empty. Quotes are doubled because the text goes into the SQL as a literal, and %
     * and _ are escaped so they match themselves. Example: "a_b" with showReference gives " AND
     * (LIT_DESCRIPTION LIKE '%a\_b%' ESCAPE '\' OR LIT_REF LIKE '%a\_b%' ESCAPE '\')".
     */
    private String buildSearch(String searchCriteria, boolean showReference)
    {
        if (StringUtils.isBlank(searchCriteria)) return "";
        String search = searchCriteria.replace("'", "''");
        boolean hasPercentage = search.contains("%");
        if (hasPercentage) search = search.replace("%", "\\%");
        boolean hasUnderscore = search.contains("_");
        if (hasUnderscore) search = search.replace("_", "\\_");

        search = "'%" + search + "%'" + ((hasPercentage || hasUnderscore) ? " ESCAPE '\\'" : "");
        StringBuilder sb = new StringBuilder();
        sb.append("LIT_DESCRIPTION LIKE ");
        sb.append(search);
        // The brackets keep the OR inside the surrounding AND conditions.
        if (showReference)
        {
            sb.append(" OR LIT_REF LIKE ");
            sb.append(search);
            sb.append(")");
            sb.insert(0, "(");
        }
        sb.insert(0, " AND ");

        return sb.toString();
    }

    @Override
    protected LoadListItemsResponse handleRequest(LoadListItemsRequest request)
    {
        final String listReference = request.getListReference();
        final UUID parentListItemGuid = request.getParentListItemGuid();

        //first get the list data to get the list guid
        List<ListData> lists = db.query(ListData.class, "SELECT * FROM TM_LIST WHERE LST_REF = ? AND (LST_USR_ID = ? OR " +
                "LST_USR_ID = 0 OR LST_USR_ID IS NULL) ORDER BY LST_USR_ID DESC", listReference, userService.getUser().getUserID());
        // Rows are ordered by LST_USR_ID descending, so a list whose user id is above 0 sorts
        // before a shared list with id 0; only the first row is used below.
        if (lists.size() == 0)
        {   // no list exists, so return an empty response straight away
            return new LoadListItemsResponse(new ArrayList<ListItem>(), true, false, maxNumberOfItems);
        }
        ListData listData = lists.get(0);
        com.lanlevia.forms.core.List list = new com.lanlevia.forms.core.List();
        list.populateFromListData(listData);

        ListItem parent = null;
        // The parent is loaded once and the same instance is set on every item.
        if (parentListItemGuid != null)
        {
            ListItemData parentLpid = db.get(ListItemData.class, parentListItemGuid);
            parent = new ListItem();
            parent.populateFromListItemData(parentLpid);
        }

        // A parent guid is written into the SQL as a quoted literal; without one, only top-level
        // items (IS NULL) match. Items sort by reference when references are shown, otherwise by
        // description.
        String sql = String.format(getListItemsBase,
                parentListItemGuid != null ? "= '" + parentListItemGuid + "'" : "IS NULL",
                buildSearch(request.getSearchCriteria(), listData.isShowReference()),
                listData.isShowReference() ? "LIT_REF" : "LIT_DESCRIPTION",
                maxNumberOfItems + 1);

        //now get the items; one extra row tells whether there are more than the maximum
        List<ListItemData> dataItems = db.query(ListItemData.class, sql, listData.getGuid(), true);
        boolean moreThanMax = false;
        // With 201 rows, the last one is dropped so at most 200 are returned, and moreThanMax
        // tells the caller the list was cut.
        if (dataItems.size() == maxNumberOfItems + 1)
        {
            dataItems.remove(maxNumberOfItems);
            moreThanMax = true;
        }
        ArrayList<ListItem> items = new ArrayList<>();

        for (ListItemData itemData : dataItems)
        {
            ListItem item = new ListItem();
            item.populateFromListItemData(itemData);
            item.setList(list);
            item.setParent(parent);

            items.add(item);
        }

        return new LoadListItemsResponse(items, listData.isShowReference(), moreThanMax, maxNumberOfItems);
    }
}
