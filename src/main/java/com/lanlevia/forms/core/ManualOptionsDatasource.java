package com.lanlevia.forms.core;

/**
 * Used for components where the options to be displayed will be set manually against the component and will not involve an external data source.
 */
public class ManualOptionsDatasource implements IOptionsDatasource {

    /**
     * Manual options are set on the element itself, so there is nothing to load.
     */
    @Override
    public void load(IOptionsDataSourceElement element) {
        // This method is not required for this type of datasource.
    }

    /**
     * This datasource cannot resolve an option from value field data; every call throws.
     */
    @Override
    public AnswerOption getAnswerOption(IOptionsDataSourceElement element, String valueFieldData, ElementResponse response) {
        // This method is not required for this type of datasource.
        throw new UnsupportedOperationException();
    }
}
