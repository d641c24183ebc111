/*
 * Activity showing the day map: its layout supplies a container, and onInternalCreate puts a
 * DiaryMapFragment there under a fixed tag.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;

/**
 * Hosts DiaryMapFragment, the day map opened from the diary.
 */
public class DiaryMapActivity extends BaseActivity {
    /**
     * The fragment is both added under and looked up by this tag, so both uses must share it.
     */
    private static final String MAP_TAG = "DiaryMapFragment";

    @Override
    protected int getLayoutId() {
        // Must contain the diaryMapActivityFragment container that the fragment is added into.
        return R.layout.diary_map_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNotifyOnBackPressed(true);
    }

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        super.onInternalCreate(savedInstanceState);
        // A recreated activity keeps the fragment the system restored.
        if (getSupportFragmentManager().findFragmentByTag(MAP_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.diaryMapActivityFragment, new DiaryMapFragment(), MAP_TAG)
                    .commit();
        }
    }
}
