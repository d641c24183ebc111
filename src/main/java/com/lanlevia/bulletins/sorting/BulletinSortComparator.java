package com.lanlevia.bulletins.sorting;

import com.lanlevia.bulletins.entities.Bulletin;

import java.util.Comparator;

/**
 * Base for the bulletin comparators. The code identifies it among BulletinGrouper's groups, and
 * getGroupByText supplies the group heading.
 */
public abstract class BulletinSortComparator implements Comparator<Bulletin> {
	private final String code;
	private final String text;

	public BulletinSortComparator(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public abstract String getGroupByText(Bulletin bulletin);
}
