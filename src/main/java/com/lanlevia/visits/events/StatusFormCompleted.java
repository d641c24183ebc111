package com.lanlevia.visits.events;

import java.util.UUID;

/**
 * Event carrying the guid of the visit whose status form was completed.
 */
public class StatusFormCompleted {
    
    //region Fields
    
    private UUID visitGuid;
    
    //endregion
    
    //region Constructors

    public StatusFormCompleted(UUID visitGuid) {
        this.visitGuid = visitGuid;
    }
    
    //endregion
    
    //region Properties

    public UUID getVisitGuid() {
        return visitGuid;
    }
    
    //endregion
    
}
