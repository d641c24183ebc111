package com.lanlevia.shell.ui;

/**
 * Implemented by home list items that determine their own icon path at runtime.
 */
public interface IDynamicIconHomeListItem {
    /**
     * Returns the icon path for the given web container URL and icon type.
     */
    String getIconPath(String webContainerUrl, int iconType);
}
