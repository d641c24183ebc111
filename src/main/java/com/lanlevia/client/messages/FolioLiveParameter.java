package com.lanlevia.client.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one parameter. Booleans default to false and Type is null until set.
 */
public class FolioLiveParameter {
    private boolean AllowBank;
    /**
     * The lists start empty, not null, but the setters accept null and replace them.
     */
    private List<String> DefaultValues = new ArrayList<String>();
    private List<String> Dependencies = new ArrayList<String>();
    private boolean MultiValue;
    private String Name;
    private boolean Nullable;
    private String Prompt;
    private boolean PromptUser;
    private FolioLiveParameterType Type;
    private List<NameValuePair> ValidValues = new ArrayList<NameValuePair>();

    /**
     * @return the defaultValues
     */
    public List<String> getDefaultValues() {
        // Returns the live list, as the other list getters do, so changes made through it change
        // this object.
        return DefaultValues;
    }

    /**
     * @return the dependencies
     */
    public List<String> getDependencies() {
        return Dependencies;
    }
    
    /**
     * @return the name
     */
    public String getName() {
        return Name;
    }

    /**
     * @return the prompt
     */
    public String getPrompt() {
        return Prompt;
    }
    
    /**
     * @return the type
     */
    public FolioLiveParameterType getType() {
        return Type;
    }

    /**
     * @return the validValues
     */
    public List<NameValuePair> getValidValues() {
        return ValidValues;
    }

    /**
     * @return the allowBank
     */
    public boolean isAllowBank() {
        return AllowBank;
    }

    /**
     * @return the multiValue
     */
    public boolean isMultiValue() {
        return MultiValue;
    }

    /**
     * @return the nullable
     */
    public boolean isNullable() {
        return Nullable;
    }
    
    /**
     * @return the promptUser
     */
    public boolean isPromptUser() {
        return PromptUser;
    }
    
    /**
     * @param allowBank the allowBank to set
     */
    public void setAllowBank(boolean allowBank) {
        AllowBank = allowBank;
    }

    /**
     * @param defaultValues the defaultValues to set
     */
    public void setDefaultValues(List<String> defaultValues) {
        DefaultValues = defaultValues;
    }
    
    /**
     * @param dependencies the dependencies to set
     */
    public void setDependencies(List<String> dependencies) {
        this.Dependencies = dependencies;
    }

    /**
     * @param multiValue the multiValue to set
     */
    public void setMultiValue(boolean multiValue) {
        this.MultiValue = multiValue;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.Name = name;
    }

    /**
     * @param nullable the nullable to set
     */
    public void setNullable(boolean nullable) {
        this.Nullable = nullable;
    }
    
    /**
     * @param prompt the prompt to set
     */
    public void setPrompt(String prompt) {
        this.Prompt = prompt;
    }

    /**
     * @param promptUser the promptUser to set
     */
    public void setPromptUser(boolean promptUser) {
        this.PromptUser = promptUser;
    }
    
    /**
     * @param type the type to set
     */
    public void setType(FolioLiveParameterType type) {
        this.Type = type;
    }

    /**
     * @param validValues the validValues to set
     */
    public void setValidValues(List<NameValuePair> validValues) {
        // Keeps the caller's list rather than a copy, so the caller's later changes show through
        // here.
        this.ValidValues = validValues;
    }
}
