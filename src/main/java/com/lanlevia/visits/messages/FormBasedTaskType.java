/*
 * Abstract base for form tasks that holds the type-name string subclasses fill in.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.forms.messages.FormIdentityType;

public abstract class FormBasedTaskType extends FormIdentityTaskType {
    
    //region Fields

    protected String $type;
    
    //endregion
    
    //region Methods


    @Override
    public void setFormIdentity(FormIdentityType formIdentity) {
        // Null is rejected with IllegalArgumentException before the field is touched, so the old
        // identity stays.
        if(formIdentity == null) {
            throw new IllegalArgumentException();
        }

        super.setFormIdentity(formIdentity);
    }
    
    //endregion
    
}
