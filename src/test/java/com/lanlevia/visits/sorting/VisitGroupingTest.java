/*
 * Tests VisitGrouper.groupVisits. The first sort choice splits visits into groups, a date choice
 * into calendar days, and later choices order the rows within each group. Each test builds visits
 * that carry only a reference and a due time, then flattens the groups into strings of references.
 * setUp provides the settings and a container holding the application context, and tearDown clears
 * it.
 */
package com.lanlevia.visits.sorting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanlevia.core.AndroidResources;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.ui.Group;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitsFilterCriteria;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import di.ServiceLocator;

/**
 * The agenda's rows: grouped by the first sort choice, by day for a date, the later choices
 * ordering each group.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitGroupingTest {
    @Before
    public void setUp() {
        // Settings are read from the app's resources during grouping.
        SettingsHolder.setSettings(new AndroidResources(RuntimeEnvironment.getApplication()));
        // The date headers are formatted with the app's context, from the container.
        ServiceLocator container = new ServiceLocator();
        container.registerInstance(Context.class, RuntimeEnvironment.getApplication());
        ServiceLocator.build(container);
    }

    @After
    public void tearDown() {
        ServiceLocator.build(null);
    }

    /**
     * Only reference and required date are set; minutes and seconds are zeroed, but milliseconds
     * keep the current time's value.
     */
    private static Visit due(String reference, int day, int hour) {
        Visit visit = new Visit();
        visit.setReference(reference);
        Calendar due = Calendar.getInstance();
        due.set(2026, Calendar.MARCH, day, hour, 0, 0);
        visit.setRequiredDate(due.getTime());
        return visit;
    }

    /**
     * Each group becomes one string of its references in order, so two groups read as "AB" and
     * "CD".
     */
    private static List<String> references(List<Group<Visit>> groups) {
        List<String> out = new ArrayList<>();
        for (Group<Visit> group : groups) {
            StringBuilder row = new StringBuilder();
            for (Visit visit : group.getItems()) {
                row.append(visit.getReference());
            }
            out.add(row.toString());
        }
        return out;
    }

    @Test
    public void aDateGroupsByDayAndTheNextChoiceOrdersWithinTheDay() {
        // Default criteria: due date, then reference. The times on a day don't split or order it.
        List<Visit> visits = new ArrayList<>(Arrays.asList(due("D", 3, 9), due("B", 2, 17), due("C", 3, 8), due("A", 2, 8)));

        // A at 8 and B at 17 fall on day 2, and C at 8 and D at 9 on day 3. The reference then
        // orders each day, giving AB and CD. The shuffled input shows that the result does not
        // depend on input order.
        List<Group<Visit>> groups = VisitGrouper.groupVisits(visits, new VisitsFilterCriteria());

        assertEquals(Arrays.asList("AB", "CD"), references(groups));
    }

    @Test
    public void aDescendingFirstChoiceReversesTheGroupsButNotTheRowsWithin() {
        VisitsFilterCriteria criteria = new VisitsFilterCriteria();
        // DueDate is false and Reference true, the reverse of the first test's choices.
        criteria.setSortChoices(new ArrayList<>(Arrays.asList(new SortChoice("DueDate", false), new SortChoice("Reference", true))));
        List<Visit> visits = new ArrayList<>(Arrays.asList(due("A", 2, 8), due("D", 3, 9), due("B", 2, 17), due("C", 3, 8)));

        // Day 3 now comes before day 2, while each day still lists references ascending: CD, then
        // AB.
        assertEquals(Arrays.asList("CD", "AB"), references(VisitGrouper.groupVisits(visits, criteria)));
    }
}
