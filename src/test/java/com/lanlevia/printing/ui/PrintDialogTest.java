package com.lanlevia.printing.ui;

import com.lanlevia.AppLaunchTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.service.GetPrintDesignsRequest;
import com.lanlevia.printing.service.GetPrintDesignsResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * Printing a visit after a sync: the work type's designs, the dialog that prepares the design page
 * in its WebView and, once the page's template hands back the HTML, writes the PDF and offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintDialogTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    @Test
    public void aVisitPrintsToAPdfThatIsOffered() throws Exception {
        server = LocalServer.start();
        TwoWaySyncTest.startAppAndSync(server);

        GetPrintDesignsResponse designs = TwoWaySyncTest.dispatch(
                new GetPrintDesignsRequest("TM_WORKTYPE", UUID.fromString("0C8C0FD7-94C6-5B8A-9140-AF4EEDE0D5CC")));
        List<PrintDesign> list = designs.getDesigns();
        assertEquals(1, list.size());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrintDialogFragment dialog = PrintDialogFragment.getInstance(list.get(0), UUID.fromString("8A2D622B-8781-5D79-8432-250EBB5BE80D"));
        dialog.show(host.getSupportFragmentManager(), "print");
        AppLaunchTest.settle();
        WebView web = dialog.getDialog().findViewById(com.lanlevia.R.id.printingWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Print/processor.html"));

        // The page has loaded: the visit's data and the template run go in; the page's template
        // answers through the HTMLOUT bridge, as its script does.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        AppLaunchTest.settle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.HTMLOUT.showHTML"));
        ((PrintDialogFragment.HtmlJSInterface) shadowOf(web).getJavascriptInterface("HTMLOUT"))
                .showHTML("<html><body><h1>V-1001</h1><p>Annual gas safety survey</p></body></html>");
        PrintCompleteDialogFragment offered = null;
        for (int i = 0; i < 100 && offered == null; i++) {
            AppLaunchTest.settle();
            for (Object f : host.getSupportFragmentManager().getFragments())
                if (f instanceof PrintCompleteDialogFragment) offered = (PrintCompleteDialogFragment) f;
        }
        assertNotNull(offered);
        byte[] pdf = Files.readAllBytes(host.getFileStreamPath("output.pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
    }
}
