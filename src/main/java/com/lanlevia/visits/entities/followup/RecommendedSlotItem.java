/*
 * Marks a follow-up slot entry as recommended. It adds no state or behaviour of its own to
 * SlotItem.
 */
package com.lanlevia.visits.entities.followup;

import com.lanlevia.common.entities.FollowUpSlotEntry;

public class RecommendedSlotItem extends SlotItem {

    public RecommendedSlotItem(FollowUpSlotEntry followUpSlotEntry) {
        super(followUpSlotEntry);
    }

}
