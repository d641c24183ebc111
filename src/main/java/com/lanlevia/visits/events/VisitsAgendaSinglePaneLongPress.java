/*
 * Carries one boolean fixed at construction, telling the receiver of a single-pane agenda long
 * press whether to show the visit actions dialog.
 */
package com.lanlevia.visits.events;

public class VisitsAgendaSinglePaneLongPress {
    
    //region Fields

    private boolean shouldShowVisitActionsDialog;
    
    //endregion
    
    //region Constructors

    public VisitsAgendaSinglePaneLongPress(boolean shouldShowVisitActionsDialog) {
        this.shouldShowVisitActionsDialog = shouldShowVisitActionsDialog;
    }
    
    //endregion
    
    //region Properties

    public boolean getShouldShowVisitActionsDialog() {
        return shouldShowVisitActionsDialog;
    }
    
    //endregion
    
}
