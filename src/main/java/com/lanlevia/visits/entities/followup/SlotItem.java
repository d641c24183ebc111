/*
 * Holds one follow-up slot entry. The entry is set once in the constructor, getSlot reads it back,
 * and no setter exists to replace it.
 */
package com.lanlevia.visits.entities.followup;

import com.lanlevia.common.entities.FollowUpSlotEntry;

public class SlotItem {

    private FollowUpSlotEntry slot;

    public SlotItem(FollowUpSlotEntry slot) {
        this.slot = slot;
    }

    public FollowUpSlotEntry getSlot() {
        return slot;
    }

}
