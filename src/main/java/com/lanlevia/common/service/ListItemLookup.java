/*
 * Looks up list item properties that match a key and value pair.
 */
package com.lanlevia.common.service;

import com.lanlevia.forms.core.ListItemPropertyCollection;

public interface ListItemLookup {
    ListItemPropertyCollection findListItems(String key, String value);
}
