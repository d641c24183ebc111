/*
 * Feeds DiaryMapElementFragment pages for a list of visits to a ViewPager, always creating
 * collapsed cards. A position-to-fragment map is kept in step with the pager: entries are added in
 * getItem and instantiateItem and dropped in destroyItem. The page most recently made primary is
 * recorded as the current position.
 */
package com.lanlevia.visits.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanlevia.visits.entities.Visit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DiaryMapPagerAdapter extends FragmentStatePagerAdapter {

    private List<Visit> visitList;
    private Map<Integer, DiaryMapElementFragment> fragmentList = new HashMap<>();
    private int currentPosition;

    DiaryMapPagerAdapter(FragmentManager fm, List<Visit> visitList) {
        super(fm);
        this.visitList = visitList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry when the pager destroys a page keeps the map to live pages only.
        fragmentList.remove(position);
    }

    @Override
    public int getCount() {
        return visitList.size();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public Fragment getItem(int position) {
        DiaryMapElementFragment element = DiaryMapElementFragment.getInstance(visitList.get(position), position, false);
        fragmentList.put(position, element);
        return element;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so data from
        // setVisitList reaches all pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // This also records fragments restored from saved state, which do not pass through
        // getItem.
        fragmentList.put(position, (DiaryMapElementFragment) obj);
        return obj;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    /**
     * getCount reads the new list directly, but pages show it only after notifyDataSetChanged is
     * called.
     */
    public void setVisitList(List<Visit> visitList) {
        this.visitList = visitList;
    }
}
