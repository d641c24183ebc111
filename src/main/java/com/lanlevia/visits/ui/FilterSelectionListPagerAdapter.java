/*
 * Supplies exactly two pages, trade at position 0 and location at 1, each built once in the
 * constructor from the "Trade" and "Location" entries of the given maps; page titles come from the
 * settings' strings.
 */
package com.lanlevia.visits.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterSelectionListPagerAdapter extends FragmentStatePagerAdapter {

    static final int TRADE = 0;
    static final int LOCATION = 1;
    private FilterSelectionListFragment locationFragment;
    private FilterSelectionListFragment tradeFragment;

    FilterSelectionListPagerAdapter(FragmentManager fragmentManager, HashMap<String, ArrayList<String>> allFilterValues, HashMap<String, ArrayList<String>> selectedFilterValues) {
        super(fragmentManager, 1);
        // A missing selected entry arrives as null, which the list fragment replaces with an empty
        // list.
        tradeFragment = FilterSelectionListFragment.newInstance(allFilterValues.get("Trade"), selectedFilterValues.get("Trade"), TRADE);
        locationFragment = FilterSelectionListFragment.newInstance(allFilterValues.get("Location"), selectedFilterValues.get("Location"), LOCATION);
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // Any position other than TRADE returns the location page.
        return position == TRADE ? tradeFragment : locationFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SettingsHolder.getSettings().getString(position == TRADE ? R.string.filter_by_trade : R.string.filter_by_location);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
