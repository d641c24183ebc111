/*
 * Publishes a change notification for one group instance response.
 */
package com.lanlevia.forms.core;

public interface IDependencyChangePublisher {
	void handleOnChange(GroupInstanceResponse currentRepeat);
}
