/*
 * Reads a multiple-choice element. handleStartTag fills the Options and
 * AdditionalPropertyElementMappings blocks, and internalHandleTag copies the default value,
 * datasource settings and field names. After super.convert returns the parsed element, the element
 * infers its options datasource type, and then OptionsDatasourceFactory loads options for that
 * type. Unlike the list multi-select converter, this load runs for every element, whatever type
 * was read or inferred.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.OptionsDatasourceFactory;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.OptionsDatasourceType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MultipleChoiceElementConverter extends InputElementConverter<MultipleChoiceElement> {

    @Override
    public MultipleChoiceElement convert(Class<MultipleChoiceElement> type, FormDeserializer deserializer) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException {

        final MultipleChoiceElement element = super.convert(type, deserializer);

        // Inference runs after super.convert, so it sees every parsed property. It must come
        // before the factory lookup, which is keyed on the resulting datasource type.
        element.inferOptionsDatasourceType();

        OptionsDatasourceFactory.get(element.getOptionsDatasourceType()).load(element);

        return element;
    }

    @Override
    protected void handleStartTag(MultipleChoiceElement element, String tagName, FormDeserializer deserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {

        super.handleStartTag(element, tagName, deserializer);

        // Both blocks are filled in place through collections the element already holds. The super
        // call has already applied the shared Folios, Conditions, Identity and ValidationRules
        // handling.
        if (tagName.equalsIgnoreCase("Options"))
            deserializer.deserializeOptions(element.getOptions());

        else if (tagName.equalsIgnoreCase("AdditionalPropertyElementMappings"))
            deserializer.deserializeAdditionalPropertyElementMappings(element.getAdditionalPropertyElementMappings());

    }

    @Override
    protected void internalHandleTag(MultipleChoiceElement element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        switch (propertyName.toLowerCase()) {

            case "readonly":
                element.setReadOnly(propertyValue.equalsIgnoreCase("true"));
                break;

            case "defaultvalue":
                element.setDefaultValue(propertyValue);
                break;

            case "optionsdatasourcetype":

                // Four names are recognised, in any letter case. Any other value leaves the type
                // as it was.
                if (propertyValue.equalsIgnoreCase("NotSpecified"))
                    element.setOptionsDatasourceType(OptionsDatasourceType.NotSpecified);

                else if (propertyValue.equalsIgnoreCase("Manual"))
                    element.setOptionsDatasourceType(OptionsDatasourceType.Manual);

                else if (propertyValue.equalsIgnoreCase("List"))
                    element.setOptionsDatasourceType(OptionsDatasourceType.List);

                else if (propertyValue.equalsIgnoreCase("AdditionalProperty"))
                    element.setOptionsDatasourceType(OptionsDatasourceType.AdditionalProperty);

                break;

            case "listreference":
                element.setListReference(propertyValue);
                break;

            case "displayfield":
                element.setDisplayField(propertyValue);
                break;

            case "valuefield":
                element.setValueField(propertyValue);
        }
    }
}
