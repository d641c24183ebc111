/*
 * Checks that a PreferenceActivityBase subclass shows a toolbar above content_wrapper, that the
 * wrapper holds a single child with the list, and that the toolbar's navigation button finishes
 * the screen. Settings is the smallest subclass that can be built: it sets the app theme before
 * super.onCreate and handles every menu item.
 */
package com.lanlevia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.lanlevia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityBaseTest {

    public static class Settings extends PreferenceActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the base class builds
            // its views.
            setTheme(R.style.Theme_LanleVia);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected boolean menuItemClick(MenuItem item) {
            // Reports every menu item as handled.
            return true;
        }
    }

    @Test
    public void theContentSitsBelowAToolbarWhoseNavigationButtonClosesTheScreen() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        ViewGroup wrapper = settings.findViewById(R.id.content_wrapper);
        assertEquals(1, wrapper.getChildCount());
        assertNotNull(wrapper.findViewById(android.R.id.list));

        assertFalse(settings.isFinishing());
        // The navigation button has no id lookup here, so the test clicks every ImageButton child
        // of the toolbar to reach it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }
}
