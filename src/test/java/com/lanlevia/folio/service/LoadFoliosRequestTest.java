/*
 * Builds a test database with the folio and shell schemas, plus two server-side tables created by
 * hand. It inserts four visible HTML folios, each linked to a visit by a metadata row. The
 * load-folios handler then runs with a proxied user service whose user has ID 7. The expected
 * result holds only user 7's folios for the requested visit, as title and MIME type, in name
 * order.
 */
package com.lanlevia.folio.service;

import static org.junit.Assert.assertEquals;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.FolioSchema;
import com.lanlevia.folio.TestDatabase;
import com.lanlevia.folio.data.FolioData;
import com.lanlevia.folio.data.FolioMetadataData;
import com.lanlevia.shell.ShellSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Job: the folio drawer's stored folios of a visit, for the signed-in user, by name. */
@RunWith(RobolectricTestRunner.class)
public class LoadFoliosRequestTest {
    private IDatabase db;

    /**
     * Each folio gets its own metadata row whose value is the visit's UUID as text; the handler is
     * expected to find a visit's folios through these rows.
     */
    private void folio(String name, int userId, UUID visit) {
        FolioData folio = new FolioData();
        folio.setGuid(UUID.randomUUID());
        folio.setName(name);
        folio.setMimeType("text/html");
        folio.setUserId(userId);
        folio.setVisible(true);
        db.insert(folio);
        FolioMetadataData link = new FolioMetadataData();
        link.setGuid(UUID.randomUUID());
        link.setFolioGuid(folio.getGuid());
        link.setName("TM-VISITGUID");
        link.setValue(visit.toString());
        db.insert(link);
    }

    @Test
    public void listsTheSignedInUsersFoliosOfTheVisit() {
        db = TestDatabase.open(new FolioSchema(), new ShellSchema());
        // Tables that the first sync's schema changes bring, as the server describes them.
        db.execute("CREATE TABLE JM_JOB_HEADER (JBH_GUID TEXT, JBH_WKT_GUID TEXT)");
        db.execute("CREATE TABLE AB_APPLICATION_FOLIO (APF_GUID TEXT, APF_APP_GUID TEXT, APF_MIMETYPE TEXT, APF_TITLE TEXT, APF_VISIBLE TEXT)");
        UUID visit = UUID.randomUUID();
        // Of the four folios, two belong to user 7 on this visit; one belongs to user 8 and one is
        // on another visit, and both of those must be left out.
        folio("Site plan", 7, visit);
        folio("Asbestos report", 7, visit);
        folio("Someone else's", 8, visit);
        folio("Other visit", 7, UUID.randomUUID());
        // The proxy answers only getUserID, with 7; every other method returns null.
        UserProfile alice = (UserProfile) Proxy.newProxyInstance(UserProfile.class.getClassLoader(),
                new Class<?>[]{UserProfile.class}, (p, m, a) -> m.getName().equals("getUserID") ? 7 : null);
        // The session proxy answers only getUser, with the proxied user above.
        IUserService session = (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                new Class<?>[]{IUserService.class}, (p, m, a) -> m.getName().equals("getUser") ? alice : null);

        List<String> titles = new ArrayList<>();
        // The criteria's second UUID is random, so no stored row can match it.
        for (FolioItem item : new LoadFoliosRequestHandler(db, session)
                .handle(new LoadFoliosRequest(new VisitFolioCriteria(visit, UUID.randomUUID()))).getFolios())
            titles.add(item.getTitle() + " " + item.getMimeType());

        // The expected order is by name, the reverse of insertion order, so results returned in
        // insertion order would fail.
        assertEquals(List.of("Asbestos report text/html", "Site plan text/html"), titles);
    }
}
