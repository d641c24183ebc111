/*
 * Looks up a catalogue Item by numeric catalogue id and item reference.
 */
package com.lanlevia.forms.core;

import com.lanlevia.visits.entities.Item;

public interface ICatalogueService {

	Item getCatalogueItem(int catalogueId, String reference);

}
