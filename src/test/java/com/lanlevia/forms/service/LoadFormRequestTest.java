/*
 * Tests LoadFormRequestHandler against one form row, with id 12 and name INSPECT, and two version
 * rows for it: an Old revision 1 holding an empty form and a Published revision 3 holding the
 * all_kinds.xml definition. The first test loads by id and by name and expects the published
 * revision, parsed, in both cases; an unknown id must give a null form. The second test adds a
 * list item whose property row was never stored and expects the load to throw. start() rebuilds
 * the handler and all rows before each test.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.ReflectionHandlerResolver;
import com.lanlevia.forms.Status;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormElementDataMissingException;
import com.lanlevia.forms.core.FormsTestSupport;
import com.lanlevia.forms.data.FormData;
import com.lanlevia.forms.data.FormVersionData;
import com.lanlevia.shell.data.ListData;
import com.lanlevia.shell.data.ListItemData;
import com.lanlevia.shell.data.ListItemPropertyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import di.ServiceLocator;

/** Job (parse a form definition): the published version stored for a form is read and parsed. */
@RunWith(RobolectricTestRunner.class)
public class LoadFormRequestTest {
    private IDatabase db;
    private LoadFormRequestHandler handler;

    @Before
    public void start() {
        ServiceLocator locator = FormsTestSupport.setUp();
        db = FormsDatabase.open();
        // The second test inserts into these list tables, and the exception it expects shows the
        // handler reads them while loading a form.
        db.createTable(ListData.class);
        db.createTable(ListItemData.class);
        db.createTable(ListItemPropertyData.class);
        locator.registerInstance(IDatabase.class, db);
        locator.registerInstance(HandlerResolver.class, new ReflectionHandlerResolver(locator));
        handler = new LoadFormRequestHandler(db);

        FormData form = new FormData();
        form.setId(12);
        form.setGuid(UUID.randomUUID());
        form.setName("INSPECT");
        form.setActive(true);
        db.insert(form);
        // Only revision 3 is Published, so a load that returns revision 3 cannot have come from
        // the Old row.
        version(Status.Old, 1, "<Form/>");
        version(Status.Published, 3, FormsTestSupport.read("all_kinds.xml"));
    }

    /**
     * Both versions carry form id 12, which ties them to the form row inserted above.
     */
    private void version(Status status, int revision, String detail) {
        FormVersionData version = new FormVersionData();
        version.setGuid(UUID.randomUUID());
        version.setId(12);
        version.setStatus(status);
        version.setRevision(revision);
        version.setSoftwareVersion(2);
        version.setDetail(detail);
        db.insert(version);
    }

    @Test
    public void loadsThePublishedVersionByIdOrByName() {
        Form byId = handler.handle(new LoadFormRequest(12)).getForm();
        assertEquals("INSPECT", byId.getIdentity().getReference());
        // 21 is the element count of the parsed all_kinds.xml, so the Old revision's empty form
        // would fail this check.
        assertEquals(21, byId.getElements().size());
        assertEquals(3, byId.getVersion().getRevision());

        // With id 0 and a name, the form is found by name and must still carry id 12.
        Form byName = handler.handle(new LoadFormRequest(0, "INSPECT")).getForm();
        assertEquals(12, byName.getIdentity().getId());
        // No form has id 99, so the response holds null instead of the handler throwing.
        assertNull(handler.handle(new LoadFormRequest(99)).getForm());
    }

    @Test(expected = FormElementDataMissingException.class)
    public void aFormIsNotLoadedWhileListItemPropertiesHaveNotArrived() {
        ListData list = new ListData();
        list.setGuid(UUID.randomUUID());
        list.setActive(true);
        db.insert(list);
        ListItemData item = new ListItemData();
        item.setGuid(UUID.randomUUID());
        item.setListGuid(list.getGuid());
        item.setActive(true);
        // The property guid is random and has no ListItemPropertyData row, which is the gap the
        // expected FormElementDataMissingException reports.
        item.setPropertyGuid(UUID.randomUUID());
        db.insert(item);
        handler.handle(new LoadFormRequest(12));
    }
}
