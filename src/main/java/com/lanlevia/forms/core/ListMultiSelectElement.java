/*
 * Configures a list element that accepts several selections, holding its option list, field names,
 * pictorial flag, datasource type and single-path rule; each response gets a ListMultiSelectAnswer
 * bound to this element.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public class ListMultiSelectElement extends ListElementBase implements IOptionsDataSourceElement, ISectionElement {
    /**
     * Filled by the options datasource; ListOptionsDatasource.load clears and refills this same
     * list.
     */
    private final ArrayList<AnswerOption> options = new ArrayList<AnswerOption>();
    private String valueField = "";
    private String displayField = "";
    private boolean pictorial;
    /**
     * Chooses how validation checks answers: List looks items up through the list service, and any
     * other type matches them against the options.
     */
    private OptionsDatasourceType optionsDatasourceType = OptionsDatasourceType.List;
    /**
     * When set, validation requires every selected item to share one parent.
     */
    private boolean singlePathOnly;

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        return new ListMultiSelectAnswer(this, response);
    }

    @Override
    public String getDisplayField() {
        return displayField;
    }

    @Override
    public ArrayList<AnswerOption> getOptions() {
        return options;
    }

    public OptionsDatasourceType getOptionsDatasourceType() {
        return optionsDatasourceType;
    }

    @Override
    public String getValueField() {
        return valueField;
    }

    public boolean isPictorial() {
        return pictorial;
    }

    public boolean isSinglePathOnly() {
        return singlePathOnly;
    }

    public void setDisplayField(String displayField) {
        this.displayField = displayField;
    }

    public void setOptionsDatasourceType(OptionsDatasourceType value) {
        optionsDatasourceType = value;
    }

    public void setPictorial(boolean pictorial) {
        this.pictorial = pictorial;
    }

    public void setSinglePathOnly(boolean singlePathOnly) {
        this.singlePathOnly = singlePathOnly;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }
}
