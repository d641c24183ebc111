/*
 * Hashtable of settings by name whose clearModified resets the modified flag of every non-null
 * entry, as SettingsManager does after a save.
 */
package com.lanlevia.core.configuration;

import java.util.Hashtable;
import java.util.Map;

public class SettingMap extends Hashtable<String, Setting> {

	public void clearModified() {
		for (Map.Entry<String, Setting> value : entrySet()) {
			if (value.getValue() == null)
				continue;
			value.getValue().markSaved();
		}

	}

}
