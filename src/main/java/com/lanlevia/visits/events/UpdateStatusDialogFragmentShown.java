/*
 * Carries a visit GUID plus two values a receiver can change after construction: whether the visit
 * status may be updated, which starts true, and the GUID of the visit currently in view.
 */
package com.lanlevia.visits.events;

import java.util.UUID;

public class UpdateStatusDialogFragmentShown {
    
    //region Fields

    private boolean canUpdateVisitStatus = true;
    private UUID currentVisitGuid;
    private UUID visitGuid;

    //endregion
    
    //region Constructors

    public UpdateStatusDialogFragmentShown(UUID visitGuid) {
        this.visitGuid = visitGuid;
    }
    
    //endregion
    
    //region Methods

    public boolean canUpdateVisitStatus() {
        return canUpdateVisitStatus;
    }

    public boolean isDialogDetachedFromVisit() {
        // True only when both GUIDs are set and differ, so a null on either side gives false; the
        // case-insensitive text comparison agrees with UUID.equals, since UUID.toString always
        // gives lowercase hex.
        return visitGuid != null && currentVisitGuid != null && !visitGuid.toString().equalsIgnoreCase(currentVisitGuid.toString());
    }

    public void setCanUpdateVisitStatus(boolean canUpdateVisitStatus) {
        this.canUpdateVisitStatus = canUpdateVisitStatus;
    }

    public void setCurrentVisitGuid(UUID currentVisitGuid) {
        this.currentVisitGuid = currentVisitGuid;
    }
    
    //endregion
    
}
