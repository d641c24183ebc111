/*
 * Turns the option picked in a list element into a tree of property values. getProperties checks
 * that the element and answer fit, then asks the injected ListItemLookup for the items stored
 * under the element's list and the chosen answer code. It converts them with
 * translateListItemProperties, which MultichoiceElementPropertyProvider also calls.
 */
package com.lanlevia.forms.core.service.PropertyProvider;

import com.lanlevia.common.service.ListItemLookup;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.core.ListElementBase;
import com.lanlevia.forms.core.ListItemProperty;
import com.lanlevia.forms.core.service.IPropertyProvider;
import com.lanlevia.forms.core.service.PropertyValueMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListElementPropertyProvider implements IPropertyProvider {

	public ListElementPropertyProvider(ListItemLookup propertyService) {
		Objects.requireNonNull(propertyService,"property service");
		this.propertyService = propertyService;
	}

	/**
	 * Builds one PropertyValueMap per item, in input order: the name becomes the reference, the
	 * value is copied, and child items are converted by recursing through
	 * translateChildProperties. An empty input gives an empty list.
	 */
	public static List<PropertyValueMap> translateListItemProperties(List<ListItemProperty> fromListItems) {
		List<PropertyValueMap> toProperties = new ArrayList<>();

		for (ListItemProperty fromProperty: fromListItems) {
			PropertyValueMap property = new PropertyValueMap();
			property.setReference(fromProperty.getName());
			property.setValue(fromProperty.getValue());
			property.setProperties(translateChildProperties(fromProperty));
			toProperties.add(property);
		}

		return toProperties;
	}

	private static List<PropertyValueMap> translateChildProperties(ListItemProperty listItemProperty) {
		// Items that are not complex get an empty child list rather than null, so every map in the
		// tree has a child list.
		if (!listItemProperty.isComplex()) {
			return new ArrayList<>();
		}

		return translateListItemProperties(listItemProperty.getProperties());
	}

	@Override
	public List<PropertyValueMap> getProperties(ElementResponse response) {
		// Either mismatch yields an empty list rather than an exception, so a form with no answer,
		// or with a non-list element, contributes no properties.
		if (!(response.getElement() instanceof ListElement) || !(response.getAnswer().getValue() instanceof AnswerOption)) {
			return new ArrayList<>();
		}

		ListElementBase listElement = (ListElement)response.getElement();
		AnswerOption selectedItem = (AnswerOption)response.getAnswer().getValue();

		// The list reference is resolved against the response, and the selected option's answer
		// code picks the items.
		List<ListItemProperty> properties = propertyService.findListItems(
				listElement.getActualListReference(response), selectedItem.getAnswer());
		return translateListItemProperties(properties);
	}

	@Override
	public boolean isElementSupported(Element element) {
		return element instanceof ListElement;
	}

	private ListItemLookup propertyService;

}
