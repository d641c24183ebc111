/*
 * Home list entry for visits that adds nothing to HomeListItem and passes all four values straight
 * to it.
 */
package com.lanlevia.visits.ui;

import com.lanlevia.shell.ui.HomeListItem;

public class VisitsHomeListItem extends HomeListItem {
    public VisitsHomeListItem(String title, String description, int iconId, int titleId) {
        super(title, description, iconId, titleId);
    }
}
