/*
 * Signals finished diary processing, with the inherited updates-applied flag.
 */
package com.lanlevia.visits.events;

public class DiaryProcessingFinished extends BaseDiaryProcessingEvents {

    public DiaryProcessingFinished(boolean updatesApplied) {
        super(updatesApplied);
    }

}
