package com.lanlevia.shell;

import com.lanlevia.R;

/**
 * The built-in icons for list items that have no icon of their own from the server.
 */
public final class TM5Compatibility {
    private TM5Compatibility() {
    }

    public static int getAppDefaultIcon() {
        return R.drawable.startup_app_icon;
    }

    public static int getVisitsIcon() {
        return R.drawable.startup_visits_icon;
    }

    public static int getBulletinsIcon() {
        return R.drawable.startup_bulletins_icon;
    }

    public static int getCodedTaskIcon() {
        return R.drawable.startup_coded_task_icon;
    }

    public static int getTextTaskIcon() {
        return R.drawable.startup_text_task_icon;
    }
}
