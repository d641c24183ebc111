package com.lanlevia.visits.events;

import java.util.UUID;

/**
 * An event occurs when a diary event is removed from the diary.
 */
public class DiaryEventRemovedFromDiary {

    /**
     * Identifier of the removed item. It is final and not null-checked.
     */
    private final UUID itemId;

    public DiaryEventRemovedFromDiary(UUID itemId) {
        this.itemId = itemId;
    }

    public UUID getItemId() {
        return itemId;
    }
}
