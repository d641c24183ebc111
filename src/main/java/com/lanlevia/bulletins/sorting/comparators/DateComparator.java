/*
 * Orders bulletins by date, earliest first, with undated bulletins after all dated ones, and
 * labels each bulletin's group with its formatted date.
 */
package com.lanlevia.bulletins.sorting.comparators;

import com.lanlevia.R;
import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.sorting.BulletinSortComparator;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.SettingsHolder;

import java.util.Date;

public class DateComparator extends BulletinSortComparator
{
	public static final String CODE = "Date";
	public DateComparator()
	{
		super(CODE, SettingsHolder.getSettings().getString(R.string.forms_datetime_date_label));
	}

	@Override
	public int compare(Bulletin lhs, Bulletin rhs) {
		Date lhsDate = lhs.getDate();
		Date rhsDate = rhs.getDate();
		if (lhsDate == null && rhsDate == null) return 0;
		// A null date sorts last: a null left date against any real date returns 1, which places
		// it after the other bulletin.
		if (lhsDate == null) return 1;
		if (rhsDate == null) return -1;

		return lhsDate.compareTo(rhsDate);
	}

	@Override
	public String getGroupByText(Bulletin sortItem)
	{
		return DateFormatter.formatDate(sortItem.getDate());
	}
}
