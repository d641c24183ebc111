/*
 * Works like AssetTaskType but with the Form task type: the two-argument constructor fills
 * identity, result GUID and type name, and the no-argument one leaves them unset.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.forms.messages.FormIdentityType;
import com.lanlevia.visits.entities.task.TaskType;

public class FormTaskType extends FormBasedTaskType {

    //region Constructors

    public FormTaskType() { }

    public FormTaskType(FormIdentityType formIdentity, String formResultGuid) {
        this.formIdentity = formIdentity;
        this.formResultGuid = formResultGuid;

        this.$type = "Consilium.TASKMobile.Visits.Messages.FormTaskType, Consilium.TASKMobile.Visits.Messages";
        this.setType(TaskType.Form);
    }
    
    //endregion

}
