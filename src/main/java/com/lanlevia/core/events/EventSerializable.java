/*
 * Supplies the payload DefaultEventAggregator attaches when it republishes a message by name.
 */
package com.lanlevia.core.events;

import java.util.Dictionary;

public interface EventSerializable {
    Dictionary<String, Object> serialize();
}
