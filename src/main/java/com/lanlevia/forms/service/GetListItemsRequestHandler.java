/*
 * Finds active list items by reference in one list. The list is picked for the current user first.
 * Its GUID and the requested references then feed a parameterised IN query, and each row is
 * wrapped as a ListItem. An empty reference array or an unknown list both give an empty list, not
 * null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.shell.data.ListData;
import com.lanlevia.shell.data.ListItemData;

import java.util.ArrayList;
import java.util.List;

public class GetListItemsRequestHandler extends DatabaseRequestHandler<GetListItemsRequest, GetListItemsResponse> {

    /**
     * The %s receives one "?" per requested reference. This clause has no SELECT and is passed to
     * db.buildQuery, not db.query.
     */
    private static final String getListItems = "WHERE LIT_LST_GUID = ? AND LIT_ACTIVE = ? AND LIT_REF IN (%s)";

    private final IUserService userService;

    public GetListItemsRequestHandler(IDatabase database, IUserService userService) {
        super(database, true);
        this.userService = userService;
    }

    @Override
    protected GetListItemsResponse handleRequest(GetListItemsRequest request) {

        ArrayList<ListItem> items = new ArrayList<ListItem>();

        if (request.getListItemReferences().length == 0)
            return new GetListItemsResponse(items);

        String listRef = request.getListReference();
        // Rows owned by the user or shared (ID 0 or NULL) match. Descending order puts a row with
        // the user's positive ID ahead of one with 0, so get(0) prefers the user's own list.
        List<ListData> listsData = db.query(ListData.class, "SELECT * FROM TM_LIST WHERE LST_REF = ? AND (LST_USR_ID = ? OR LST_USR_ID = 0 OR LST_USR_ID IS NULL) ORDER BY LST_USR_ID DESC", listRef, userService.getUser().getUserID());

        if(listsData.size() == 0)
            return new GetListItemsResponse(items);

        ListData listData = listsData.get(0);

        ArrayList<Object> args = new ArrayList<Object>();
        args.add(listData.getGuid());
        // Binding true means inactive items never return. Argument order must match the
        // placeholders: GUID, active flag, then references.
        args.add(true);

        StringBuilder itemList = new StringBuilder();

        // Three references yield "?,?,?" with args [guid, true, r1, r2, r3].
        for (int i = 0; i < request.getListItemReferences().length; i++) {
            if (i > 0)
                itemList.append(",");

            itemList.append("?");
            args.add(request.getListItemReferences()[i]);
        }

        String sql = String.format(getListItems, itemList.toString());

        List<ListItemData> ldItems = db.buildQuery(ListItemData.class, sql, args.toArray());

        for(ListItemData liData : ldItems){
            ListItem item = new ListItem();
            item.populateFromListItemData(liData);
            items.add(item);
        }

        return new GetListItemsResponse(items);
    }
}
