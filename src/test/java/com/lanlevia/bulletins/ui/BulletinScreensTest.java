package com.lanlevia.bulletins.ui;

import com.lanlevia.AppLaunchTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.forms.ui.CaptureActivity;
import com.lanlevia.shell.ui.HomeListItem;
import com.lanlevia.shell.ui.HomeScreenTest;
import com.lanlevia.startup.AppStartTest;
import com.lanlevia.requiresattention.ui.RequiresAttentionFragment;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;
import com.lanlevia.requiresattention.entities.RequiresAttentionItemType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stubserver.LocalServer;

/**
 * The bulletin home (the requires-attention list) after a sync: a due activity marked done, and a
 * bulletin opened from it in the detail screen, read, and its form action launched; from the app's
 * start, the bulletins that need no attention listed beside them and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinScreensTest {
    private final AppStartTest start = new AppStartTest();
    private LocalServer server;

    @Before
    public void setUp() {
        start.setUp();
    }

    @After
    public void tearDown() throws InterruptedException {
        server.close();
        start.tearDown();
    }

    @Test
    public void theHomeListsWhatNeedsAttentionAndOpensABulletin() throws Exception {
        server = LocalServer.start();
        TwoWaySyncTest.startAppAndSync(server);

        BulletinHomeActivity home = Robolectric.buildActivity(BulletinHomeActivity.class).setup().get();
        AppLaunchTest.settle();
        RequiresAttentionFragment list = (RequiresAttentionFragment) home.getSupportFragmentManager()
                .findFragmentById(com.lanlevia.R.id.bulletinHomeFragment);
        List<RequiresAttentionItem> items = list.getItems();
        assertEquals(2, items.size());
        RequiresAttentionItem bulletin = items.stream().filter(i -> "New safety form".equals(i.getTitle())).findFirst().get();

        // Marking the due activity done takes it off the list.
        list.onItemClick(items.stream().filter(i -> i.getType() != RequiresAttentionItemType.Bulletin).findFirst().get());
        AppLaunchTest.settle();
        assertEquals(1, list.getItems().size());

        list.onItemClick(bulletin);
        Intent next = shadowOf(home).getNextStartedActivity();
        BulletinDetailActivity detail = Robolectric.buildActivity(BulletinDetailActivity.class, next).setup().get();
        AppLaunchTest.settle();
        TextView subject = detail.findViewById(com.lanlevia.R.id.bulletinDetailSubject);
        assertEquals("New safety form", subject.getText().toString());

        // Opening it marks it read, and the change goes up to the server.
        Map<String, String> row = server.store().table("TM_INBOX").rows.get("F91962B5-D128-59D5-A9F8-6A0B9A32F16F");
        for (int i = 0; i < 200 && !"Y".equals(row.get("IBX_READ")); i++) AppLaunchTest.settle();
        assertEquals("Y", row.get("IBX_READ"));

        // Its action, a deep link to a form, opens the form's capture screen for the bulletin.
        TextView action = detail.findViewById(com.lanlevia.R.id.bulletinDetailActionButton);
        assertEquals("Open form", action.getText().toString());
        action.performClick();
        AppLaunchTest.settle();
        Intent launched = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("BULLETIN", launched.getStringExtra("CONTEXT"));
    }

    /**
     * Home counts the two bulletins that need no attention; the bulletin home it opens shows them
     * beneath more rows that need attention than the screen holds, one opens in the detail screen,
     * and after the sync it is read on the server and home counts one.
     */
    @Test
    public void theHomeListsTheOtherBulletinsAndOpensOne() throws Exception {
        server = LocalServer.start();
        Map<String, String> attention = server.store().table("TM_INBOX").rows.get("F91962B5-D128-59D5-A9F8-6A0B9A32F16F");
        for (int i = 0; i < 8; i++) {
            Map<String, String> bulletin = new LinkedHashMap<>(attention);
            bulletin.put("IBX_GUID", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
            server.store().insert(server.store().table("TM_INBOX"), bulletin, null);
        }
        Activity home = start.reachHome(server);
        ListView list = home.findViewById(com.lanlevia.R.id.shellHomeFragment);
        AppLaunchTest.settle();
        HomeListItem bulletins = (HomeListItem) list.getAdapter().getItem(2);
        assertEquals("2 new", bulletins.getDescription());

        Activity bulletinHome = AppLaunchTest.start(BulletinHomeActivity.class, HomeScreenTest.tap(home, list, 2));
        for (String subject : List.of("Office closed on Friday", "Winter tyres"))
            assertEquals(subject, 1, shown(bulletinHome, subject).size());
        // The rows that need attention overflow their part of the screen, and scroll there.
        assertTrue(((BulletinHomeActivity) bulletinHome).getSupportFragmentManager().findFragmentById(com.lanlevia.R.id.bulletinHomeFragment)
                .getView().findViewById(com.lanlevia.R.id.recyclerView).canScrollVertically(1));
        shown(bulletinHome, "Winter tyres").get(0).performClick();
        Activity detail = AppLaunchTest.start(BulletinDetailActivity.class, shadowOf(bulletinHome).getNextStartedActivity());
        assertEquals("Winter tyres", ((TextView) detail.findViewById(com.lanlevia.R.id.bulletinDetailSubject)).getText().toString());

        // Back on home, tapping its header syncs.
        detail.onBackPressed();
        bulletinHome.onBackPressed();
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppLaunchTest.settle();
        AppLaunchTest.settle();
        assertEquals("Y", server.store().table("TM_INBOX").rows.get("3C7B1E52-9A4D-5F08-B6E1-7D2C4A9F0B35").get("IBX_READ"));
        assertEquals("1 new", bulletins.getDescription());
    }

    private static List<View> shown(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}
