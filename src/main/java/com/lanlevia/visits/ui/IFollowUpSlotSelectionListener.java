/*
 * Receives the item chosen during follow-up slot selection, typed only as Object.
 */
package com.lanlevia.visits.ui;

public interface IFollowUpSlotSelectionListener {
    void onItemSelected(Object selectedItem);
}
