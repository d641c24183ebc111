/*
 * A VisitTaskType that sets its task type to Folio on construction and carries a folio URL string,
 * null until setFolioUrl stores one, with no validation.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

public class FolioTaskType extends VisitTaskType {

    // Type name used for serialisation
    private String $type = "Consilium.TASKMobile.Visits.Messages.FolioTaskType, Consilium.TASKMobile.Visits.Messages";
    private String folioUrl;
    
    //region Constructors

    public FolioTaskType() {
        setType(TaskType.Folio);
    }
    
    //endregion
    
    //region Properties

    public String getFolioUrl() {
        return folioUrl;
    }

    public void setFolioUrl(String folioUrl) {
        this.folioUrl = folioUrl;
    }
    
    //endregion
    
}
