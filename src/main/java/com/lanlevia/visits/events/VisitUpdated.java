package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.Visit;

/**
 * Event carrying an updated visit; setVisit is private, so the visit is fixed after construction.
 */
public class VisitUpdated {
    
    //region Fields

    private Visit visit;
    
    //endregion
    
    //region Constructors

    public VisitUpdated(Visit visit) {
        setVisit(visit);
    }
    
    //endregion
    
    //region Methods

    private void setVisit(Visit visit) {
        this.visit = visit;
    }
    
    //endregion
    
    //region Properties

    public Visit getVisit() {
        return visit;
    }
    
    //endregion
    
}
