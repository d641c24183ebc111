/*
 * A VisitTaskType carrying a form identity and a form result GUID string; the fields are protected
 * so subclass constructors can assign them directly, bypassing any checks an overriding setter
 * adds.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.forms.messages.FormIdentityType;

public class FormIdentityTaskType extends VisitTaskType {
    
    //region Fields

    protected FormIdentityType formIdentity;
    protected String formResultGuid;
    
    //endregion
    
    //region Properties

    public FormIdentityType getFormIdentity() {
        return formIdentity;
    }

    public String getFormResultGuid() {
        return formResultGuid;
    }
    
    //endregion
    
    //region Methods

    public void setFormIdentity(FormIdentityType formIdentity) {
        this.formIdentity = formIdentity;
    }

    public void setFormResultGuid(String formResultGuid) {
        this.formResultGuid = formResultGuid;
    }
    
    //endregion
    
}
