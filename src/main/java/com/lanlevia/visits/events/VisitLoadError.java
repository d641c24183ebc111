package com.lanlevia.visits.events;

/**
 * Event for a visit that failed to load, identified by its reference string.
 */
public class VisitLoadError {
    
    //region Fields

    private String reference;
    
    //endregion
    
    //region Constructors

    public VisitLoadError(String reference) {
        this.reference = reference;
    }
    
    //endregion
    
    //region Properties

    public String getReference() {
        return reference;
    }
    
    //endregion
    
}
