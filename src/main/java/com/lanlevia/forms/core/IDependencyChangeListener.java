/*
 * Listener that exposes its score dependencies keyed by string and reacts to changes.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.core.scoring.ScoreDependency;

import java.util.Hashtable;

public interface IDependencyChangeListener {
	Hashtable<String, ScoreDependency> getDependencies();

	void handleChange();
}
