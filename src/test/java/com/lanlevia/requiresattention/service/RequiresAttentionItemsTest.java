/*
 * Checks the requires-attention list, the mandatory-actions count and the weekly due rule against
 * one database holding both the bulletin and activity schemas. Before each test, two bulletins and
 * four activities are inserted, each activity with one user row. These cover open and completed
 * bulletins, due and not-due daily and weekly activities, and an inactive one. The list and the
 * count are expected to agree on the same three items, and ActivityScheduler.isDue is tested
 * directly with weekday names.
 */
package com.lanlevia.requiresattention.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.bulletins.BulletinSchema;
import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.bulletins.service.RequiresAttentionTranslator;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.folio.TestDatabase;
import com.lanlevia.requiresattention.RequiresAttentionSchema;
import com.lanlevia.requiresattention.entities.ActivityData;
import com.lanlevia.requiresattention.entities.ActivityFrequency;
import com.lanlevia.requiresattention.entities.ActivityUserData;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Jobs: the items that need attention and the mandatory-actions count, with the weekly due rule. */
@RunWith(RobolectricTestRunner.class)
public class RequiresAttentionItemsTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86_400_000L;
    private IDatabase db;

    /**
     * Builds a JSON array of weekday names in the default locale, so every activity occurs on each
     * day of the week.
     */
    private static String everyDay() {
        SimpleDateFormat day = new SimpleDateFormat("EEEE");
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 7; i++)
            json.append(i == 0 ? "" : ",").append('"').append(day.format(new Date(i * DAY))).append('"');
        return json.append(']').toString();
    }

    private void bulletin(String subject, boolean completed) {
        BulletinData data = new BulletinData();
        data.setGuid(UUID.randomUUID());
        data.setSubject(subject);
        data.setCategory("Safety");
        data.setDate(new Date());
        data.setRequiresAttention(true);
        // The completed flag alone decides whether a bulletin still counts as open.
        data.setCompleted(completed);
        db.insert(data);
    }

    private void activity(String subject, ActivityFrequency frequency, boolean active, Date lastCompleted) {
        ActivityData activity = new ActivityData();
        activity.setGuid(UUID.randomUUID());
        activity.setSubject(subject);
        activity.setDescription("Checks");
        activity.setActive(active);
        activity.setFormId(42);
        activity.setFrequency(frequency);
        activity.setOccursOn(everyDay());
        db.insert(activity);
        // Each activity gets one user row carrying its last completion time, or null if it was
        // never done.
        ActivityUserData user = new ActivityUserData();
        user.setGuid(UUID.randomUUID());
        user.setActivityGuid(activity.getGuid());
        user.setLastCompleted(lastCompleted);
        db.insert(user);
    }

    @Before
    public void data() {
        db = TestDatabase.open(new BulletinSchema(), new RequiresAttentionSchema());
        bulletin("Read the new policy", false);
        bulletin("Done already", true);
        // Weekly and never done, so it is due today.
        activity("Vehicle check", ActivityFrequency.Weekly, true, null);
        // Daily and last done two days ago, so it is due.
        activity("Daily briefing", ActivityFrequency.Daily, true, new Date(System.currentTimeMillis() - 2 * DAY));
        // Daily and done just now, so it is not due.
        activity("Ladder check", ActivityFrequency.Daily, true, new Date());
        // Inactive, so it is left out whatever its schedule.
        activity("Retired check", ActivityFrequency.Weekly, false, null);
    }

    @Test
    public void listsOpenBulletinsThenDueActivities() {
        List<String> items = new ArrayList<>();
        for (RequiresAttentionItem item : new GetRequiresAttentionItemRequestHandler(db, new RequiresAttentionTranslator())
                .handle(new GetRequiresAttentionItemRequest()).getItems())
            items.add(item.getType() + " " + item.getTitle() + " " + item.getAction());

        // Bulletins come first and have no action, hence "null"; activities carry their form id 42
        // as the action.
        assertEquals(List.of("Bulletin Read the new policy null", "Activity Vehicle check 42", "Activity Daily briefing 42"), items);
    }

    @Test
    public void countsTheSameMandatoryActions() {
        GetMandatoryActionsCountRequestHandler count = new GetMandatoryActionsCountRequestHandler(db);
        // One open bulletin plus two due activities gives 3.
        assertEquals(3, count.handle(new GetMandatoryActionsCountRequest()).getCount());
        // The list counts a bulletin without a completion flag as open, and so does the count.
        db.execute("UPDATE TM_INBOX SET IBX_COMPLETED = NULL WHERE IBX_SUBJECT = ?", "Read the new policy");
        assertEquals(3, count.handle(new GetMandatoryActionsCountRequest()).getCount());
    }

    @Test
    public void weeklyActivitiesFallDueOnTheirDayAfterTheLastCompletion() {
        String today = new SimpleDateFormat("EEEE").format(new Date());
        String yesterday = new SimpleDateFormat("EEEE").format(new Date(System.currentTimeMillis() - DAY));

        // Never completed and due on today's weekday, so it is due.
        assertTrue(ActivityScheduler.isDue(today, null));
        // Last done eight days ago, before the most recent occurrence of yesterday's weekday, so
        // it is due.
        assertTrue(ActivityScheduler.isDue(yesterday, new Date(System.currentTimeMillis() - 8 * DAY)));
        // Done two days ago, before today's occurrence, so it is due.
        assertTrue(ActivityScheduler.isDue(today, new Date(System.currentTimeMillis() - 2 * DAY)));
        // Done just now, after yesterday's occurrence, and the next one is six days away, so it is
        // not due.
        assertFalse(ActivityScheduler.isDue(yesterday, new Date()));
        // A day name that matches no weekday is never due.
        assertFalse(ActivityScheduler.isDue("Someday", null));
    }
}
