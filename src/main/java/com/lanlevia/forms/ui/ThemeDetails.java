/*
 * Holds the mutable set of colours that form views use to theme headers, elements, answers,
 * dividers and icons. Each colour is a plain int with a getter and setter, and nothing is computed
 * or checked.
 */
package com.lanlevia.forms.ui;

/**
 * Holds the details of theme which should be applied to form elements, like background color, accent color etc
 *
 */
public class ThemeDetails {
    /**
     * Stored as a resolved colour int rather than a resource id, because TextElementView uses it
     * in place of ContextCompat.getColor. Like every field here it stays 0 until set, and a colour
     * int of 0 is fully transparent.
     */
    private int accentColor;
    private int dividerColor;
    private int sectionHeaderBackgroundColor;
    private int sectionHeaderTextColor;
    private int elementBackgroundColor;
    private int elementTextColor;
    private int elementTextHintColor;
    private int answerColor;
    /**
     * Kept separate from elementBackgroundColor so that a selection state can have its own colour.
     */
    private int elementBackgroundSelectorColor;

    public int getAccentColor() {
        return accentColor;
    }

    public int getAnswerColor() {
        return answerColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getElementBackgroundColor() {
        return elementBackgroundColor;
    }

    public int getElementBackgroundSelectorColor() {
        return elementBackgroundSelectorColor;
    }

    public int getElementTextColor() {
        return elementTextColor;
    }

    public int getElementTextHintColor() {
        return elementTextHintColor;
    }

    public int getSectionHeaderBackgroundColor() {
        return sectionHeaderBackgroundColor;
    }

    public int getSectionHeaderTextColor() {
        return sectionHeaderTextColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public void setAnswerColor(int answerColor) {
        this.answerColor = answerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setElementBackgroundColor(int elementBackgroundColor) {
        this.elementBackgroundColor = elementBackgroundColor;
    }

    public void setElementBackgroundSelectorColor(int elementBackgroundSelectorColor) {
        this.elementBackgroundSelectorColor = elementBackgroundSelectorColor;
    }

    public void setElementTextColor(int elementTextColor) {
        this.elementTextColor = elementTextColor;
    }

    public void setElementTextHintColor(int elementTextHintColor) {
        this.elementTextHintColor = elementTextHintColor;
    }

    public void setSectionHeaderBackgroundColor(int sectionHeaderBackgroundColor) {
        this.sectionHeaderBackgroundColor = sectionHeaderBackgroundColor;
    }

    public void setSectionHeaderTextColor(int sectionHeaderTextColor) {
        this.sectionHeaderTextColor = sectionHeaderTextColor;
    }
}
