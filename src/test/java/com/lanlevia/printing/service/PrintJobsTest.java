/*
 * Exercises two printing handlers against the Robolectric application context.
 * CachePrintDesignRequestHandler writes a design's page to a file, and PrintRequestHandler renders
 * HTML to a PDF. Before each test a device FileStorage and an AssetPrintFileStore over it are
 * built fresh, and the handlers use them.
 */
package com.lanlevia.printing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.folio.TestDatabase;
import com.lanlevia.printing.AssetPrintFileStore;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.PrintFileStore;
import com.lanlevia.printing.PrintOrientation;
import com.lanlevia.printing.PrintingSchema;
import com.lanlevia.printing.data.PrintDesignData;
import com.lanlevia.shared.core.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** Jobs: preparing a print design (assets and template page) and printing HTML to a PDF. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
    private Context context;
    private PrintFileStore store;
    private FileStorage storage;

    @Before
    public void store() {
        context = RuntimeEnvironment.getApplication();
        // The device implementation is named in full because the simple name FileStorage already
        // refers to the imported shared type.
        storage = new com.lanlevia.core.device.FileStorage(context, null);
        store = new AssetPrintFileStore(context, storage);
    }

    @Test
    public void preparesTheDesignPageWithItsTemplate() throws Exception {
        IDatabase db = TestDatabase.open(new PrintingSchema());
        PrintDesignData design = new PrintDesignData();
        design.setGuid(UUID.randomUUID());
        design.setDescription("Visit summary");
        design.setTemplate("<h1>{{visit.reference}}</h1><img src=\"logo.png\">");
        db.insert(design);

        // The handler reports the path of the page file it wrote, and the test reads that file
        // back.
        String page = new CachePrintDesignRequestHandler(db, store, storage)
                .handle(new CachePrintDesignRequest(design.getGuid())).getPath();

        String html = new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.UTF_8);
        // The template is embedded unchanged, placeholder braces included, so the page fills them
        // in itself rather than the handler.
        assertTrue(html.contains("<h1>{{visit.reference}}</h1><img src=\"logo.png\">"));
        // The page must also contain the text window.template, checked only for presence.
        assertTrue(html.contains("window.template"));
    }

    @Test
    public void printsHtmlToAPdfForTheDesignPage() throws Exception {
        // Dynamic proxies implement the two interfaces. Only getName and getUser return values;
        // every other method returns null.
        UserProfile profile = (UserProfile) Proxy.newProxyInstance(UserProfile.class.getClassLoader(),
                new Class<?>[]{UserProfile.class}, (p, m, a) -> m.getName().equals("getName") ? "alice" : null);
        IUserService session = (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
                new Class<?>[]{IUserService.class}, (p, m, a) -> m.getName().equals("getUser") ? profile : null);
        PrintDesign design = new PrintDesign();
        design.setDescription("Visit summary");
        design.setWidth(210);
        design.setHeight(297);
        design.setOrientation(PrintOrientation.values()[0]);

        PrintResponse response = new PrintRequestHandler(store, context, session)
                .handle(new PrintRequest("<html><body><h1>V-1001</h1><p>Boiler service</p></body></html>", design));

        // A null exception means the handler reported no failure.
        assertNull(response.getException());
        // The PDF path is resolved through getFileStreamPath, so the response carries a file name
        // inside the app's private files directory.
        byte[] pdf = Files.readAllBytes(context.getFileStreamPath(response.getPdfPath()).toPath());
        // A PDF file begins with the bytes "%PDF", so the first four bytes show real PDF output.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
    }
}
