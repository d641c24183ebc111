/*
 * A form-based task whose two-argument constructor sets identity, result GUID, type name and the
 * Asset task type; the no-argument constructor leaves them unset.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.forms.messages.FormIdentityType;
import com.lanlevia.visits.entities.task.TaskType;

public class AssetTaskType extends FormBasedTaskType {

    //region Constructors

    public AssetTaskType() { }

    public AssetTaskType(FormIdentityType formIdentity, String formResultGuid) {
        // Assigns the field directly, so a null identity is accepted here although setFormIdentity
        // would throw.
        this.formIdentity = formIdentity;
        this.formResultGuid = formResultGuid;

        this.$type = "Consilium.TASKMobile.Visits.Messages.AssetTaskType, Consilium.TASKMobile.Visits.Messages";
        this.setType(TaskType.Asset);
    }
    
    //endregion

}
