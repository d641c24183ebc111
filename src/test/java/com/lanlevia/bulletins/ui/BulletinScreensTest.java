package com.lanlevia.bulletins.ui;

import com.lanlevia.AppLaunchTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.forms.ui.CaptureActivity;
import com.lanlevia.requiresattention.ui.RequiresAttentionFragment;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;
import com.lanlevia.requiresattention.entities.RequiresAttentionItemType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The bulletin home (the requires-attention list) after a sync: a due activity marked done, and a
 * bulletin opened from it in the detail screen, read, and its form action launched.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletinScreensTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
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
}
