/*
 * Action data for writing one value: source holds either a literal or an element reference, as
 * chosen by the inherited datasource type, and the value goes to the property named by
 * destinationReference in the target chosen by destinationType.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.formactions.core.Action;

public class MapSinglePropertyAction extends Action {

    private MappingType destinationType;
    private String destinationReference;
    private String source;

    public String getDestinationReference() {
        return destinationReference;
    }

    public MappingType getDestinationType() {
        return destinationType;
    }

    public String getSource() {
        return source;
    }

    public void setDestinationReference(String destinationReference) {
        this.destinationReference = destinationReference;
    }

    public void setDestinationType(MappingType destinationType) {
        this.destinationType = destinationType;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
