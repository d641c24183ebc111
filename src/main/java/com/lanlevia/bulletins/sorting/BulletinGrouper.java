/*
 * Splits a list of bulletins into display groups, each keyed by the text a sort comparator derives
 * for a bulletin, upper-cased in the default locale. Both maps keep insertion order, so groups
 * appear in the order their first bulletin is met and each group keeps the input order of its
 * bulletins. The static comparator registry starts empty.
 */
package com.lanlevia.bulletins.sorting;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.core.ui.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BulletinGrouper
{
	private static final LinkedHashMap<String, BulletinSortComparator> groups;
	static {
		groups = new LinkedHashMap<>();
	}
	public static Collection<BulletinSortComparator> getGroups() {
		return groups.values();
	}

	public static List<Group<Bulletin>> groupBulletins(final List<Bulletin> bulletins, final BulletinSortComparator comparator)
	{
		if (bulletins == null) throw new IllegalArgumentException("bulletins");

		final LinkedHashMap<String, List<Bulletin>> groups = new LinkedHashMap<String, List<Bulletin>>();
		for (final Bulletin bulletin : bulletins)
		{
			// Upper-casing merges keys that differ only in case, so bulletins labelled "a" and "A"
			// land in one group keyed "A".
			final String groupText = comparator.getGroupByText(bulletin).toUpperCase(Locale.getDefault());
			List<Bulletin> group = null;
			if (groups.containsKey(groupText))
				group = groups.get(groupText);

			if (group == null) {
				group = new ArrayList<Bulletin>();
				groups.put(groupText, group);
			}

			group.add(bulletin);
		}

		List<Group<Bulletin>> groupedItems = new ArrayList<Group<Bulletin>>();
		for (Map.Entry<String, List<Bulletin>> entry : groups.entrySet())
			groupedItems.add(new Group<Bulletin>(entry.getKey(), entry.getValue()));

		return groupedItems;
	}
}
