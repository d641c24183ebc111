/*
 * Describes one input a folio item takes: its name, data type, current and default values, allowed
 * choices and how the user is prompted. ParameterFormBuilder turns prompted parameters into form
 * elements and copies answers back into values, and UrlBuilder sends the values as query
 * parameters.
 */
package com.lanlevia.folio;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolioItemParameter implements Serializable
{
    private static final long serialVersionUID = 1L;
    private boolean allowBlank;
    private List<String> defaultValues;
    private List<String> dependencies = new ArrayList<String>();
    private boolean multiValue;
    private String name;
    private boolean nullable;
    private String prompt;
    private boolean promptUser;
    /**
     * Defaults to String, so ParameterFormBuilder shows a plain text element unless another type
     * is set.
     */
    private FolioItemParameterType liveItemParameterType = FolioItemParameterType.String;
    /**
     * Starts empty, so hasValidValues is false until choices are added or a collection is set.
     */
    private NameValuePairCollection validValues = new NameValuePairCollection();
    private List<String> values;

    /**
     * Gives values and default values empty lists so callers can clear and add without a null
     * check; the setters can still replace them with null, which the has methods tolerate.
     */
    public FolioItemParameter(){
        values = new ArrayList<String>();
        defaultValues = new ArrayList<String>();
        dependencies = new ArrayList<String>();
    }

    public List<String> getDefaultValues() { return defaultValues; }

    public List<String> getDependencies() {
        return dependencies;
    }

    public FolioItemParameterType getLiveItemParameterType() { return liveItemParameterType; }

    /** The name of the parameter */
    public String getName() {
        return name;
    }

    public String getPrompt() { return prompt; }

    public NameValuePairCollection getValidValues() { return validValues; }

    /** Parameter values */
    public List<String> getValues() {
        return values;
    }

    /**
     * False for both a null and an empty list; ParameterFormBuilder.build reads defaults only when
     * there are no current values.
     */
    public boolean hasDefaultValues(){
        return defaultValues != null && defaultValues.size() > 0;
    }

    /** Whether this parameters has validValues specified*/
    public boolean hasValidValues() {
        return (validValues != null && validValues.size() > 0);
    }

    /** Whether values has been specified*/
    public boolean hasValues() {
        return (values != null && values.size() > 0);
    }


    /**
     * Together with nullable this decides whether the form element is mandatory, and UrlBuilder
     * uses it alone to decide whether empty values are sent.
     */
    public boolean isAllowBlank() {
        return allowBlank;
    }

    public boolean isMultiValue() {
        return multiValue;
    }

    public boolean isNullable() {
        return nullable;
    }

    /**
     * True only when prompting is requested and a non-empty prompt text exists; a parameter
     * flagged for prompting but with no prompt counts as not prompted, so ParameterFormBuilder
     * neither shows it nor writes answers into it.
     */
    public boolean isPromptUser() { return promptUser && !(StringUtils.isEmpty(getPrompt())); }

    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    public void setDefaultValues(List<String> defaultValues) { this.defaultValues = defaultValues; }

    public void setDependencies(List<String> dependencies) {
        this.dependencies = dependencies;
    }

    public void setLiveItemParameterType(FolioItemParameterType liveItemParameterType) { this.liveItemParameterType = liveItemParameterType; }

    public void setMultiValue(boolean multiValue) {
        this.multiValue = multiValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPromptUser(boolean promptUser) { this.promptUser = promptUser; }

    public void setValidValues(NameValuePairCollection validValues) { this.validValues = validValues; }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
