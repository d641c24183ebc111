/*
 * Carries either a display mode or filter criteria; each constructor fills one field and leaves
 * the other null, and the setters let a receiver fill or replace either.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.VisitsFilterCriteria;

public class VisitSortChanged {
    
    //region Fields

    private DisplayAs displayAs;
    private VisitsFilterCriteria criteria;
    
    //endregion
    
    //region Constructors

    public VisitSortChanged(DisplayAs displayAs) {
        this.displayAs = displayAs;
    }

    /**
     * For example, new VisitSortChanged(criteria) makes getDisplayAs return null until
     * setDisplayAs is called.
     */
    public VisitSortChanged(VisitsFilterCriteria criteria) {
        this.criteria = criteria;
    }
    
    //endregion
    
    //region Methods

    public VisitsFilterCriteria getCriteria() {
        return criteria;
    }

    public DisplayAs getDisplayAs() {
        return displayAs;
    }

    public void setCriteria(VisitsFilterCriteria criteria) {
        this.criteria = criteria;
    }

    public void setDisplayAs(DisplayAs displayAs) {
        this.displayAs = displayAs;
    }
    
    //endregion
    
}
