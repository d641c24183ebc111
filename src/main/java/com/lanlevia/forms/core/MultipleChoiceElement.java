package com.lanlevia.forms.core;

import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.scoring.IScoreable;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an InputElement whose Answer can contain an AnswerOption from a list.
 */
public class MultipleChoiceElement extends InputElement implements IOptionsDataSourceElement, IScoreable, IConfigurationChangedElement {
    private final ArrayList<AnswerOption> options = new ArrayList<>();
    private String defaultValue;

    /**
     * Stays NotSpecified until it is set, or until inferOptionsDatasourceType resolves it.
     */
    private OptionsDatasourceType optionsDatasourceType = OptionsDatasourceType.NotSpecified;

    /**
     * The name of the column which contains the text to be displayed in the ListView for this list
     */
    private String displayField;

    /**
     * The external identifer to the reference data to be used to display the correct values to list values
     */
    private String listReference;

    /**
     * The name of the column which contains the actual data for this list
     */
    private String valueField;

    /**
     * The list of additional property mappings associated to this element.
     */
    private final List<AdditionalPropertyElementMapping> additionalPropertyElementMappings = new ArrayList<>();

    /**
     * Live list with no setter, so mappings are added through the returned list.
     */
    public List<AdditionalPropertyElementMapping> getAdditionalPropertyElementMappings() {
        return additionalPropertyElementMappings;
    }

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        return new MultipleChoiceAnswer(this);
    }

    @Override
    public ElementResponse createResponse() {
        ElementResponse response = super.createResponse();

        // Without a default value the answer is left empty.
        if (StringUtils.isEmpty(getDefaultValue())) {
            return response;
        }

        // The default goes through setAsString, so it selects a matching option or is kept as raw
        // text.
        response.getAnswer().setAsString(getDefaultValue());
        response.getAnswer().resetDirty(); // clear dirty here so default doesn't trigger dirty

        return response;
    }

    @Override
    public String getActualListReference(ElementResponse response) {
        // The response is ignored, and the configured list reference is always returned.
        return getListReference();
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The name of the column which contains the text to be displayed in the ListView for this list
     * This is Static Text
     */
    @Override
    public String getDisplayField() {
        return displayField;
    }

    /**
     * The external identifier to the reference data to be used to display the correct values to list values
     */
    @Override
    public String getListReference() {
        return listReference;
    }

    /**
     * Returns the available answer options when the ListSource is set to manual.
     *
     * @return Collection of AnswerOptions.
     */
    @Override
    public ArrayList<AnswerOption> getOptions() {
        return options;
    }

    public OptionsDatasourceType getOptionsDatasourceType() {
        return optionsDatasourceType;
    }

    @Override
    public String getReference() {
        return getIdentity().getReference();
    }

    /**
     * The name of the column which contains the actual data for this list
     */
    @Override
    public String getValueField() {
        return valueField;
    }

    /**
     * Resolves NotSpecified once and stores the result. Later calls return the stored type, even
     * if the list reference has changed since.
     */
    public OptionsDatasourceType inferOptionsDatasourceType() {
        if (getOptionsDatasourceType() != OptionsDatasourceType.NotSpecified) {
            return getOptionsDatasourceType();
        }

        // A null or empty list reference gives Manual. Any other list reference gives List.
        setOptionsDatasourceType(getListReference() != null && getListReference().length() != 0 ? OptionsDatasourceType.List : OptionsDatasourceType.Manual);

        return getOptionsDatasourceType();
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public void setListReference(String listReference) {
        this.listReference = listReference;
    }

    public void setOptionsDatasourceType(OptionsDatasourceType optionsDatasourceType) {
        this.optionsDatasourceType = optionsDatasourceType;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }
}
