package com.lanlevia.bulletins.ui;

import com.lanlevia.shell.ui.HomeListItem;

/**
 * The home list's bulletins entry; tapping it opens BulletinHomeActivity. Adds no behaviour; all
 * arguments are passed unchanged to HomeListItem.
 */
public class BulletinsHomeListItem extends HomeListItem {
    public BulletinsHomeListItem(String title, String description, int iconId, int titleId) {
        super(title, description, iconId, titleId);
    }
}
