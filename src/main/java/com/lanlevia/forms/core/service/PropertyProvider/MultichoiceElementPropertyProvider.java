/*
 * Supplies property values for the option chosen in a multiple-choice element. After checking the
 * element and answer types, getProperties branches on the datasource type inferred from the
 * element. For AdditionalProperty it builds one entry per mapping from the option's own named
 * properties. For List it asks the ListItemLookup for items and reuses
 * ListElementPropertyProvider's translation. Any other datasource type yields no properties.
 */
package com.lanlevia.forms.core.service.PropertyProvider;

import com.lanlevia.common.service.ListItemLookup;
import com.lanlevia.forms.core.AdditionalPropertyElementMapping;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ListItemProperty;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.OptionsDatasourceType;
import com.lanlevia.forms.core.service.IPropertyProvider;
import com.lanlevia.forms.core.service.PropertyValueMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MultichoiceElementPropertyProvider implements IPropertyProvider {
    private ListItemLookup propertyService;

    public MultichoiceElementPropertyProvider(ListItemLookup propertyService) {
        Objects.requireNonNull(propertyService,"property service");
        this.propertyService = propertyService;
    }

    @Override
    public List<PropertyValueMap> getProperties(ElementResponse response) {
        // One empty list serves as the result for every early exit, so callers get a new,
        // modifiable list each time.
        ArrayList<PropertyValueMap> emptyList = new ArrayList<PropertyValueMap>();

        if (!(response.getElement() instanceof MultipleChoiceElement)) {
            return emptyList;
        }

        MultipleChoiceElement choiceElement = (MultipleChoiceElement)response.getElement();

        if (!(response.getAnswer().getValue() instanceof AnswerOption)) {
            return emptyList;
        }
        AnswerOption selectedItem = (AnswerOption)response.getAnswer().getValue();

        OptionsDatasourceType datasourceType = choiceElement.inferOptionsDatasourceType();

        if (datasourceType == OptionsDatasourceType.AdditionalProperty)
        {
            return handleAdditionalProperty(choiceElement, selectedItem);
        }
        else if (datasourceType == OptionsDatasourceType.List) {
            // Unlike the list element provider, this lookup uses the element's own list reference
            // without resolving it against the response.
            List<ListItemProperty> listItemProperties = propertyService.findListItems(choiceElement.getListReference(), selectedItem.answer);
            return ListElementPropertyProvider.translateListItemProperties(listItemProperties);
        }

        return emptyList;
    }

    private List<PropertyValueMap> handleAdditionalProperty(MultipleChoiceElement choiceElement, AnswerOption selectedItem) {
        List<PropertyValueMap> propertyValueMapList = new ArrayList<PropertyValueMap>();

        // With no mappings configured the result is empty.
        if (choiceElement.getAdditionalPropertyElementMappings().isEmpty()) {
            return propertyValueMapList;
        }

        // Each mapping gives one flat entry: its element reference becomes the key, and the
        // selected option's simple property under the mapped name becomes the value. For example,
        // a mapping from "colour" to element "q5" gives reference "q5" with the option's "colour"
        // value. These entries have no child properties.
        for(AdditionalPropertyElementMapping additionalPropertyElementMapping :  choiceElement.getAdditionalPropertyElementMappings()) {
            PropertyValueMap propertyValueMap = new PropertyValueMap();
            propertyValueMap.setReference(additionalPropertyElementMapping.getElementRef());
            propertyValueMap.setValue(selectedItem.getSimplePropertyValue(additionalPropertyElementMapping.getAdditionalPropertyName()));
            propertyValueMapList.add(propertyValueMap);
        }

        return propertyValueMapList;
    }

    @Override
    public boolean isElementSupported(Element element) {
        return element instanceof MultipleChoiceElement;
    }
}
