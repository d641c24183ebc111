/*
 * Carries the diary item being navigated to, plus a handled flag that starts false; a receiver can
 * set it to true, and the code holding the instance can read it back afterwards.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.diary.IDiaryItem;

public class VisitNavigating {
    
    //region Fields

    private boolean isNavigationHandled;
    private IDiaryItem diaryItem;
    
    //endregion
    
    //region Constructors

    public VisitNavigating(IDiaryItem diaryItem) {
        this.diaryItem = diaryItem;
    }
    
    //endregion
    
    //region Properties

    public IDiaryItem getDiaryItem() {
        return diaryItem;
    }

    public boolean isNavigationHandled() {
        return isNavigationHandled;
    }

    public void setNavigationHandled(boolean isNavigationHandled) {
        this.isNavigationHandled = isNavigationHandled;
    }
    
    //endregion

}
