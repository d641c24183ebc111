package com.lanlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application and the resources that aapt linked are what Robolectric runs. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void applicationAndLinkedResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertEquals("LanleVia", app.getString(R.string.app_name));
        // a library resource, linked from an AAR under its own package
        assertTrue(app.getResources().getDimension(androidx.appcompat.R.dimen.abc_action_bar_default_height_material) > 0);
    }
}
