/*
 * Abstract home list item that passes its title, subtitle and both icon resource IDs to
 * HomeListItem and declares IDynamicIconHomeListItem.
 */
package com.lanlevia.shell.ui;

public abstract class DynamicIconHomeListItem extends HomeListItem implements IDynamicIconHomeListItem {

    public DynamicIconHomeListItem(
            String title,
            String subtitle,
            int iconResourceId,
            int iconNotificationsResourceId) {
        super(title, subtitle, iconResourceId, iconNotificationsResourceId);
    }
}
