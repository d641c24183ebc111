package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.diary.IDiaryItem;

/**
 * Event wrapping the diary item whose visit update is scheduled.
 */
public class UpdateVisitScheduled {
    
    //region Fields

    private IDiaryItem diaryItem;
    
    //endregion
    
    //region Constructors

    public UpdateVisitScheduled(IDiaryItem diaryItem) {
        this.diaryItem = diaryItem;
    }
    
    //endregion
    
    //region Properties

    public IDiaryItem getDiaryItem() {
        return diaryItem;
    }
    
    //endregion
    
}
