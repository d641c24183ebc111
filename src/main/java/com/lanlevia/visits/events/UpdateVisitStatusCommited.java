/*
 * Pairs a visit GUID with the StatusFlow committed for it; both fields are final, so an instance
 * keeps the references it was built with.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.StatusFlow;

import java.util.UUID;

public class UpdateVisitStatusCommited {
    
    //region Fields
    
    private final UUID visitGuid;
    private final StatusFlow statusFlow;
    
    //endregion
    
    //region Constructors

    public UpdateVisitStatusCommited(UUID visitGuid, StatusFlow statusFlow) {
        this.visitGuid = visitGuid;
        this.statusFlow = statusFlow;
    }
    
    //endregion
    
    //region Properties

    public StatusFlow getStatusFlow() {
        return statusFlow;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }
    
    //endregion
    
}
