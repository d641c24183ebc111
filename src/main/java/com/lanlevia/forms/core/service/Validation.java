/*
 * Static entry points for validation: each call creates a new ValidationNavigator and returns the
 * element responses it yields for a container and its responses, a whole form, or a single
 * response.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IElementContainer;

import java.util.List;

public class Validation {	
	public static List<ElementResponse> validate(IElementContainer element, List<ElementResponse> elementImplementations) {
        return new ValidationNavigator().validate(element, elementImplementations);
    }
    
    public static List<ElementResponse> validate(FormResponse form) {
        return new ValidationNavigator().validate(form);
    }
    
    public static List<ElementResponse> validate(ElementResponse response) {
        return new ValidationNavigator().validate(response);
    }
}
