/*
 * Reads a list multi-select element. Once all its properties are parsed, it loads options through
 * OptionsDatasourceFactory, but only when the element is pictorial or its datasource type is
 * AdditionalProperty. internalHandleTag adds the Pictorial flag, the datasource type, the value
 * and display field names, and the SinglePathOnly flag after the base list properties.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.OptionsDatasourceFactory;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.core.OptionsDatasourceType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ListMultiSelectElementConverter extends ListElementBaseConverter<ListMultiSelectElement> {

    @Override
    public ListMultiSelectElement convert(Class<ListMultiSelectElement> type, FormDeserializer deserializer) throws XmlPullParserException, InstantiationException, IllegalAccessException, IOException {

        final ListMultiSelectElement element = super.convert(type, deserializer);

        // The load runs only after super.convert has returned, so the pictorial flag and
        // datasource type already hold their final parsed values. In every other case no options
        // are loaded here.
        if (element.isPictorial() || element.getOptionsDatasourceType() == OptionsDatasourceType.AdditionalProperty) {

            OptionsDatasourceFactory.get(element.getOptionsDatasourceType()).load(element);
        }

        return element;
    }

    @Override
    protected void internalHandleTag(ListMultiSelectElement element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        if (propertyName.equalsIgnoreCase("Pictorial"))
            element.setPictorial(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("OptionsDatasourceType"))
            handleDataSourceTag(element, propertyValue);

        else if (propertyName.equalsIgnoreCase("ValueField"))
            element.setValueField(propertyValue);

        else if (propertyName.equalsIgnoreCase("DisplayField"))
            element.setDisplayField(propertyValue);

        else if (propertyName.equalsIgnoreCase("SinglePathOnly"))
            element.setSinglePathOnly(propertyValue.equalsIgnoreCase("true"));
    }

    /**
     * Only "List" and "AdditionalProperty" are mapped, in any letter case. Any other value leaves
     * the element's current datasource type unchanged.
     */
    private void handleDataSourceTag(ListMultiSelectElement element, String dataSourceTypeVal) {

        if (dataSourceTypeVal.equalsIgnoreCase("List"))
            element.setOptionsDatasourceType(OptionsDatasourceType.List);

        else if (dataSourceTypeVal.equalsIgnoreCase("AdditionalProperty"))
            element.setOptionsDatasourceType(OptionsDatasourceType.AdditionalProperty);
    }
}
