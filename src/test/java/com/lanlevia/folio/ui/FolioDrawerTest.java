package com.lanlevia.folio.ui;

import com.lanlevia.AppLaunchTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.lanlevia.R;
import com.lanlevia.common.UserNameValueProvider;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.FolioItemParameter;
import com.lanlevia.folio.FolioItemParameterType;
import com.lanlevia.folio.ParameterFormBuilder;
import com.lanlevia.folio.service.ApplicationFolioCriteria;
import com.lanlevia.folio.service.CacheUtils;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.MultipleChoiceElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The folio drawer of an application, as a form's capture screen loads it, after a sync: its stored
 * folios (HTML, image, PDF) opened in the HTML viewer, the image viewer and a viewer app, its live
 * folio in the live viewer with its parameters, and the content cache purged when a folio changes
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FolioDrawerTest.DeviceWebView.class)
public class FolioDrawerTest {
    /** Robolectric's WebView rejects restoreState(null), which a device's WebView takes (no saved state). */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        @Implementation
        @Override
        protected WebBackForwardList restoreState(Bundle inState) {
            return inState == null ? null : super.restoreState(inState);
        }
    }

    private LocalServer server;

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        if (server != null) server.close();
        ServiceLocator.build(null);
        resetWorkManager();
        // FileProvider keeps the files roots of the first app that asked, as a process does; a new
        // process (the next test's app, with its own files directory) starts without them.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Puts WorkManager back to uninitialised, as a new process starts, so the next test's app initialises it again. */
    public static void resetWorkManager() throws ReflectiveOperationException {
        for (String instance : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void theDrawerListsTheApplicationsFoliosAndOpensOne() throws Exception {
        server = LocalServer.start();
        TwoWaySyncTest.startAppAndSync(server);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FolioFragment drawer = new FolioFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer, FolioFragment.TAG).commitNow();
        drawer.loadFolios(new ApplicationFolioCriteria(UUID.fromString("AEE41FEA-E28A-5D16-ADC6-84B13E8F8646"), "Surveys", "Reports"), new UserNameValueProvider());
        AppLaunchTest.settle();

        ListView list = host.findViewById(R.id.folioList);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.append(((FolioItem) list.getAdapter().getItem(i)).getTitle()).append(';');
        assertEquals("Survey guide;Survey photo;Survey plan;Visits this week;", titles.toString());

        list.performItemClick(list, 0, 0);
        AppLaunchTest.settle();
        // The stored folio opens in the HTML viewer, decrypted from the content cache.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("FolioViewer") instanceof HtmlViewerFragment);
        WebView web = host.findViewById(R.id.folioHtmlViewerWebView);
        String shown = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/blobs/survey-guide.html")), StandardCharsets.UTF_8), shown);

        File[] cached = new File(CacheUtils.getDirectory()).listFiles();
        assertTrue(cached != null && cached.length > 0);

        // The live folio opens the report page in the live viewer; its menu offers the parameters.
        list.performItemClick(list, 3, 3);
        AppLaunchTest.settle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("FolioViewer") instanceof LiveViewerFragment);
        web = host.findViewById(R.id.folioHtmlViewerWebView);
        // The report's parameters are asked for first; submitting them opens the report with them.
        assertNull(shadowOf(web).getLastLoadedUrl());
        ParameterDialogFragment dialog = (ParameterDialogFragment) host.getSupportFragmentManager().findFragmentByTag(ParameterDialogFragment.TAG);
        dialog.getDialog().findViewById(R.id.submitFormFab).performClick();
        AppLaunchTest.settle();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.rootUrl() + "folio/ReportBrowser.aspx?Report=%2FReports%2FVisits%20this%20week&From="));

        // The image folio's row shows its thumbnail, and the folio opens in the image viewer.
        assertNotNull(bitmapOf(list.getChildAt(1).findViewById(R.id.folioListItemImageView)));
        list.performItemClick(list, 1, 1);
        AppLaunchTest.settle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("FolioViewer") instanceof ImageViewerFragment);
        assertNotNull(bitmapOf(host.findViewById(R.id.folioImageViewerImageView)));

        // The PDF folio is exported, decrypted, and handed to the device's viewer app for PDFs; the
        // export is queued for purging.
        ComponentName viewerApp = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        IntentFilter views = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        views.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(viewerApp);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(viewerApp, views);
        list.performItemClick(list, 2, 2);
        AppLaunchTest.settle();
        Intent viewed = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        assertEquals("application/pdf", viewed.getType());
        File exported = new File(host.getFilesDir(), viewed.getData().getPath().substring("/files/".length()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/blobs/survey-plan.pdf")), Files.readAllBytes(exported.toPath()));
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(host).getWorkInfosByTag("PURGE_FOLIO").get().get(0).getState());

        // A folio changed elsewhere purges the content cache when the change syncs down.
        TwoWaySyncTest.otherDeviceSends(server, "{\"subid\":\"OTHER\",\"usrid\":1,\"txns\":[{\"table\":\"FO_ITEM\",\"txnType\":\"UPDATE\",\"priority\":2,\"obqid\":1,"
                + "\"fn\":[\"FO_GUID\",\"FO_NAME\"],\"fv\":[\"2EFFC6F1-8AD9-5A60-B686-78D67EF6FED5\",\"Survey notes\"]}]}");
        TwoWaySyncTest.dispatch(new SyncRequest(SyncMode.Both));
        for (int i = 0; i < 20 && new File(CacheUtils.getDirectory()).listFiles().length > 0; i++) AppLaunchTest.settle();
        assertEquals(0, new File(CacheUtils.getDirectory()).listFiles().length);
    }

    @Test
    public void aBooleanParameterWithoutValidValuesIsAskedAsTrueOrFalse() {
        FolioItemParameter flag = new FolioItemParameter();
        flag.setName("Overdue");
        flag.setPrompt("Overdue only");
        flag.setPromptUser(true);
        flag.setLiveItemParameterType(FolioItemParameterType.Boolean);
        flag.getDefaultValues().add("False");
        // As the service sends it (an empty list), and with no list at all.
        for (NameValuePairCollection validValues : Arrays.asList(new NameValuePairCollection(), null)) {
            flag.setValidValues(validValues);
            FormResponse form = ParameterFormBuilder.build(List.of(flag));
            MultipleChoiceElement choice = (MultipleChoiceElement) form.getForm().getElements().get(0);
            assertEquals(2, choice.getOptions().size());
            // The default is one of the choices.
            assertEquals(choice.getOptions().get(1), form.getAskedQuestions().get(0).getAnswer().getValue());
        }
    }
}
