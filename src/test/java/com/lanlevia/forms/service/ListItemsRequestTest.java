/*
 * Runs LoadListItemsRequestHandler and ListService over list and list-item rows inserted straight
 * into the database, with the signed-in user faked as user 7 through dynamic proxies. The fixture
 * holds a shared COLOURS list with user id 0, holding active and inactive top-level items and one
 * child, and a SIZES list belonging to user 9. The tests check filtering by parent, by search and
 * by active flag, which list wins when the same reference exists twice, and lookup by reference of
 * an inactive item.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.forms.core.ListService;
import com.lanlevia.shell.data.ListData;
import com.lanlevia.shell.data.ListItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Job: the list picker reads the user's list and its active items, by parent and by search. */
@RunWith(RobolectricTestRunner.class)
public class ListItemsRequestTest {
    private IDatabase db;
    private LoadListItemsRequestHandler handler;
    /**
     * The guid of the Red item, which is the parent of Dark red.
     */
    private UUID red;

    private static IUserService signedIn(int userId) {
        UserProfile profile = (UserProfile) Proxy.newProxyInstance(UserProfile.class.getClassLoader(),
                new Class<?>[]{UserProfile.class}, (p, m, a) -> m.getName().equals("getUserID") ? userId : null);
        return (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                new Class<?>[]{IUserService.class}, (p, m, a) -> m.getName().equals("getUser") ? profile : null);
    }

    private UUID list(String reference, int userId) {
        ListData list = new ListData();
        list.setGuid(UUID.randomUUID());
        list.setReference(reference);
        list.setActive(true);
        // A user id of 0 marks the shared list in this fixture; a real user id marks a list as
        // that user's own.
        list.setUserId(userId);
        db.insert(list);
        return list.getGuid();
    }

    private UUID item(UUID list, String description, UUID parent, boolean active) {
        ListItemData item = new ListItemData();
        item.setGuid(UUID.randomUUID());
        item.setListGuid(list);
        // The reference is the description in upper case, so "Grey" is stored under GREY, which
        // the inactive-item test looks up.
        item.setReference(description.toUpperCase());
        item.setDescription(description);
        item.setParentListItemGuid(parent);
        // Every item is stored as having no children, even Red, which has a child here.
        item.setHasChildren(false);
        item.setActive(active);
        db.insert(item);
        return item.getGuid();
    }

    private List<String> load(String list, UUID parent, String search) {
        List<String> names = new ArrayList<>();
        // Keeps the descriptions in the order the handler returns them.
        for (ListItem i : handler.handle(new LoadListItemsRequest(list, parent, search)).getListItems()) {
            names.add(i.getDescription());
        }
        return names;
    }

    @Before
    public void lists() {
        db = FormsDatabase.open();
        // The shell's list tables are created here, on top of the forms schema.
        db.createTable(ListData.class);
        db.createTable(ListItemData.class);
        // The handler sees user 7, which owns neither list in the fixture.
        handler = new LoadListItemsRequestHandler(db, signedIn(7));
        UUID shared = list("COLOURS", 0);
        red = item(shared, "Red", null, true);
        item(shared, "Green", null, true);
        item(shared, "Grey", null, false);
        item(shared, "Dark red", red, true);
        item(list("SIZES", 9), "Large", null, true);
    }

    @Test
    public void readsActiveItemsByParentAndBySearch() {
        // Red was inserted before Green yet comes second, so the order is not insertion order;
        // Grey is inactive and Dark red is a child, so both are left out.
        assertEquals(List.of("Green", "Red"), load("COLOURS", null, null));
        // With Red as the parent, only its child comes back.
        assertEquals(List.of("Dark red"), load("COLOURS", red, null));
        // The lower-case "gre" matches Green, so the search ignores case; Grey also matches but is
        // inactive.
        assertEquals(List.of("Green"), load("COLOURS", null, "gre"));
    }

    @Test
    public void theUsersOwnListComesBeforeTheSharedOne() {
        // User 7's own COLOURS list replaces the shared one entirely, so only its single item is
        // listed.
        item(list("COLOURS", 7), "Mine", null, true);
        assertEquals(List.of("Mine"), load("COLOURS", null, null));
    }

    @Test
    public void aStoredAnswerStillFindsItsItemOnceTheItemIsInactive() {
        // validation asks with includeInactiveRecords true
        assertEquals("Grey", new ListService(db, signedIn(7)).getListItem("COLOURS", "GREY", true).getDescription());
    }

    @Test
    public void anotherUsersListIsNotSeen() {
        // SIZES belongs to user 9, so user 7 gets no items.
        assertTrue(load("SIZES", null, null).isEmpty());
    }
}
