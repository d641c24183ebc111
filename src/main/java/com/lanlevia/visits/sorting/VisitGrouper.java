/*
 * Splits a visit list into labelled groups. It first sorts the list in place by the criteria's
 * sort choices, ignoring times on a top-level date sort. It then collects visits under the
 * upper-cased group text of the criteria's group-by comparator. Groups keep the order in which
 * their keys are first seen, so after the sort they follow sort order. The static map holds the
 * comparators offered for grouping.
 */
package com.lanlevia.visits.sorting;

import com.lanlevia.core.ui.Group;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitsFilterCriteria;
import com.lanlevia.visits.sorting.comparators.ActualStartDateComparator;
import com.lanlevia.visits.sorting.comparators.AppointmentComparator;
import com.lanlevia.visits.sorting.comparators.CompletedDateComparator;
import com.lanlevia.visits.sorting.comparators.DueDateComparator;
import com.lanlevia.visits.sorting.comparators.PostcodeComparator;
import com.lanlevia.visits.sorting.comparators.PriorityComparator;
import com.lanlevia.visits.sorting.comparators.ScheduledStartDateComparator;
import com.lanlevia.visits.sorting.comparators.StatusComparator;
import com.lanlevia.visits.sorting.comparators.WorktypeComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VisitGrouper {

	/**
	 * Shared comparator instances keyed by code. Insertion order is the order in which getGroups
	 * lists them.
	 */
	private final static LinkedHashMap<String, VisitSortComparator> groups;

	static {
		groups = new LinkedHashMap<String, VisitSortComparator>();
		groups.put("Appointment", new AppointmentComparator());
		groups.put("CompletedDate", new CompletedDateComparator());
		groups.put("DueDate", new DueDateComparator());
		groups.put(PostcodeComparator.CODE, new PostcodeComparator());
		groups.put("Priority", new PriorityComparator());
		groups.put("Status", new StatusComparator());
		groups.put("Worktype", new WorktypeComparator());
		groups.put("ScheduledStartDate", new ScheduledStartDateComparator());
		groups.put("ActualStartDate", new ActualStartDateComparator());
	}

	/**
	 * Returns a view backed by the static map, not a copy.
	 */
	public static Collection<VisitSortComparator> getGroups() {
		return groups.values();
	}

	/**
	 * Null arguments throw before any work is done. The caller's list is reordered in place as a
	 * side effect. An empty list returns no groups.
	 */
	public static List<Group<Visit>> groupVisits(List<Visit> toGroup, VisitsFilterCriteria criteria) {
		if(null == toGroup)
			throw new IllegalArgumentException("visits");
		if(null == criteria)
			throw new IllegalArgumentException("criteria");

		//always sort in group order
		VisitsSorter.sort(toGroup, criteria, true);

		LinkedHashMap<String, List<Visit>> groups = new LinkedHashMap<String, List<Visit>>();
		// The group label comes from this comparator, which can differ from the comparators that
		// set the sort order.
		VisitSortComparator comparator = criteria.getGroupByComparatorCode();
		for (Visit visit : toGroup) {
			// Upper-casing in the default locale merges labels that differ only in case. For
			// example, "Urgent" and "URGENT" both land under "URGENT".
			String key = comparator.getGroupByText(visit).toUpperCase(Locale.getDefault());
			List<Visit> group = null;
			if (groups.containsKey(key)) {
				group = groups.get(key);
			}
			// A key seen for the first time gets a new list. The LinkedHashMap keeps keys in order
			// of first appearance, and each list keeps visits in sorted order.
			if (null == group) {
				group = new ArrayList<Visit>();
				groups.put(key, group);
			}
			group.add(visit);
		}


		// Each entry becomes a Group built from the upper-cased key and its visits, in map order.
		List<Group<Visit>> grouped = new ArrayList<Group<Visit>>();
		for (Map.Entry<String, List<Visit>> entry : groups.entrySet()) {
			grouped.add(new Group<Visit>(entry.getKey(), entry.getValue()));
		}

		return grouped;
	}
}
