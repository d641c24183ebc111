/*
 * Tracks GUIDs with a geo-position request in progress, with add, remove and lookup.
 */
package com.lanlevia.visits.service;

import java.util.UUID;

public interface IGeoPositionRequestList {
    void add(UUID guid);
	void remove(UUID guid);
    boolean isInProgress(UUID visitGuid);
}
