/*
 * Holds the display settings of a text snippet: colours, a background image name, a description,
 * default and property values, and lists of conditions and actions. All state lives in plain
 * fields behind getters and setters. The constructor seeds both lists empty, so callers can add to
 * them without a null check. The label side is stored as an int and mapped to LabelPosition when
 * it is read.
 */
package com.lanlevia.visits.ui.snippets;

import com.lanlevia.common.SnippetAction;
import com.lanlevia.common.ui.Snippet;
import com.lanlevia.common.ui.SnippetCondition;

import java.util.ArrayList;
import java.util.List;

public class TextualSnippet extends Snippet {

    private List<SnippetAction> actions;
    private String backgroundColor;
    private String backgroundImageName;
    private List<SnippetCondition> conditions;
    private String defaultValue;
    private String description;
    private String propertyValue;
    private String textColor;
    /**
     * Index into LabelPosition.values(); it defaults to 0, which reads as Left.
     */
    private int textPosition;

    /**
     * Both lists start empty rather than null, and a later setter call replaces the list object
     * itself.
     */
    public TextualSnippet() {
        setConditions(new ArrayList<SnippetCondition>());
        setActions(new ArrayList<SnippetAction>());
    }

    public List<SnippetAction> getActions() {
        return actions;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    public List<SnippetCondition> getConditions() {
        return conditions;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String getTextColor() {
        return textColor;
    }

    public LabelPosition getTextLabelPosition() {
        // Maps by ordinal: 0 gives Left and 1 gives Right, while any other stored value throws
        // ArrayIndexOutOfBoundsException.
        return LabelPosition.values()[textPosition];
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setActions(List<SnippetAction> actions) {
        this.actions = actions;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImageName(String backgroundImageName) {
        this.backgroundImageName = backgroundImageName;
    }

    public void setConditions(List<SnippetCondition> conditions) {
        this.conditions = conditions;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Any int is accepted here; the range is only checked when getTextLabelPosition reads it.
     */
    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }
}
