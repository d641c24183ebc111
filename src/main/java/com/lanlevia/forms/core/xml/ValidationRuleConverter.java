/*
 * Reads a validation rule, copying only its Expression and ErrorMessage text. It extends Converter
 * directly rather than ElementConverter, so no element properties apply, and it reports
 * ValidationRule as its tag name.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.ValidationRule;

public class ValidationRuleConverter<T extends ValidationRule> extends Converter<T> {

    @Override
    protected void internalHandleTag(T rule, String propertyName, String propertyValue, FormDeserializer deserializer) {

        if (propertyName.equalsIgnoreCase("Expression"))
            rule.setExpression(propertyValue);

        else if (propertyName.equalsIgnoreCase("ErrorMessage"))
            rule.setErrorMessage(propertyValue);

    }

    @Override
    protected String getTagName() {
        return "ValidationRule";
    }
}
