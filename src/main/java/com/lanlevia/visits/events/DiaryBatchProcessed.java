/*
 * Signals a processed diary batch, with the inherited updates-applied flag.
 */
package com.lanlevia.visits.events;

public class DiaryBatchProcessed extends BaseDiaryProcessingEvents {

    public DiaryBatchProcessed(boolean updatesApplied) {
        super(updatesApplied);
    }

}
