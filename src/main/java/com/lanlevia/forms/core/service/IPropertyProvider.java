/*
 * Contract for sources that map an element response to property value maps and report which
 * elements they support.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;

import java.util.List;

public abstract interface IPropertyProvider
{
  public abstract List<PropertyValueMap> getProperties(ElementResponse response);
  
  public abstract boolean isElementSupported(Element element);
}
