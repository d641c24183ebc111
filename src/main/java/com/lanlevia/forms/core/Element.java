/*
 * Base type for every form element. It keeps the identity, texts, numbering, order, flags,
 * conditions, folios, validation rules and theme, plus a link to its container. getForm and
 * getTopContextContainer walk the container links upward. By default it produces a plain Answer
 * and ElementResponse, which subclasses such as DocumentElement override.
 */
package com.lanlevia.forms.core;

import android.net.Uri;

import com.lanlevia.forms.ui.ThemeDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Element {
    /**
     * Defaults to String and is protected so subclasses can change it.
     */
    protected TreatAs treatAs = TreatAs.String;
    private List<Condition> conditions;
    private List<ElementFolio> elementFolios;
    private boolean hidden;
    private ItemIdentity identity;
    private UUID imageId;
    private boolean isRichTextQuestion;
    private String number;
    private int order;
    private boolean orderSet;
    private String parameterisedQuestionText;
    private boolean readOnly;
    private ReadOnlyConditionalType readOnlyConditionalType;
    private String text;
    private List<ValidationRule> validationRules;
    private ThemeDetails themeDetails;

    /**
     * Starts with a new identity and empty condition, folio and validation-rule lists, so none of
     * these is null on a new element.
     */
    protected Element() {
        setIdentity(new ItemIdentity());
        conditions = new ArrayList<>();
        elementFolios = new ArrayList<>();
        validationRules = new ArrayList<>();
    }

    public IAnswer createAnswer(ElementResponse elementResponse) {
        return new Answer();
    }

    public ElementResponse createResponse() {
        return new ElementResponse(this);
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    /**
     * Gets the container this element belongs to.
     */
    public IElementContainer getContainer() {
        return container;
    }

    public String getDisplayParameterisedQuestionText() {
        return getParameterisedQuestionText();
    }

    public String getDisplayText() {
        return text;
    }

    public List<ElementFolio> getFolios() {
        return elementFolios;
    }

    /**
     * Follows getContainer links until one returns null. For an element in a group in a form, the
     * walk visits the group, then the form, whose container is null, so the form is returned. An
     * element with no container yields null, and the cast needs the outermost container to be a
     * Form.
     */
    public Form getForm() {
        IElementContainer container = this.container;
        IElementContainer parent = null;
        while (container != null) {
            parent = container;
            container = parent.getContainer();
        }
        return (Form) parent;
    }

    public ItemIdentity getIdentity() {
        return this.identity;
    }

    public UUID getImageId() {
        return imageId;
    }

    public String getNumber() {
        return number;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Package-private. It tells whether setOrder was ever called, which getOrder alone cannot,
     * because an unset order also reads as 0.
     */
    boolean getOrderSet() {
        return orderSet;
    }

    public String getParameterisedQuestionText() {
        return parameterisedQuestionText;
    }

    public ReadOnlyConditionalType getReadOnlyConditionalType() {
        return readOnlyConditionalType;
    }

    /**
     * Gets original question text
     */
    public String getText() {
        return text;
    }

    public ThemeDetails getThemeDetails() {
        return themeDetails;
    }

    /**
     * Returns the given container if it is a RepeatableGroup, otherwise the nearest
     * RepeatableGroup above it, otherwise the outermost container.
     */
    public IElementContainer getTopContextContainer(IElementContainer container) {
        if (container instanceof RepeatableGroup)
            return container;
        IElementContainer c = container.getContainer();
        if (c != null)
            return getTopContextContainer(c);
        else
            return container;
    }

    public TreatAs getTreatAs() {
        return treatAs;
    }

    public List<ValidationRule> getValidationRules() {
        return validationRules;
    }

    /**
     * Needs no null check because conditions is created in the constructor and has no setter.
     * Folios differ, since setFolios may store null.
     */
    public boolean hasConditions() {
        return conditions.size() > 0;
    }

    public boolean hasElementFolios() {
        return elementFolios != null && elementFolios.size() > 0;
    }

    public boolean hasUnansweredCondition() {
        for (Condition condition : conditions)
            if (condition instanceof UnansweredCondition)
                return true;
        return false;
    }

    public boolean hasValidationRules() {
        return validationRules != null && validationRules.size() > 0;
    }

    /**
     * False when there are no folios, or when any folio URL uses the lanlevia scheme, compared
     * without case.
     */
    public boolean isElementFolioOnlyExternal() {
        if (!hasElementFolios())
            return false;
        for (ElementFolio folio : elementFolios) {
            // A URL with no scheme counts as external.
            Uri url = Uri.parse(folio.getUrl());
            if (url.getScheme() != null && url.getScheme().equalsIgnoreCase("lanlevia"))
                return false;
        }
        return true;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRichTextQuestion() {
        return isRichTextQuestion;
    }

    /**
     * Package-private, so only code in this package can link an element to its container.
     */
    void setContainer(IElementContainer container) {
        this.container = container;
    }

    public void setFolios(List<ElementFolio> questionFolios) {
        this.elementFolios = questionFolios;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setIdentity(ItemIdentity identity) {
        this.identity = identity;
    }

    public void setImageId(UUID imageId) {
        this.imageId = imageId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Also sets orderSet, so getOrderSet reports true even for an order of 0.
     */
    public void setOrder(int value) {
        order = value;
        orderSet = true;
    }

    public void setParameterisedQuestionText(String text) {
        this.parameterisedQuestionText = text;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setReadOnlyConditionalType(ReadOnlyConditionalType value) {
        this.readOnlyConditionalType = value;
    }

    public void setRichTextQuestion(boolean isRichTextQuestion) {
        this.isRichTextQuestion = isRichTextQuestion;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThemeDetails(ThemeDetails themeDetails) {
        this.themeDetails = themeDetails;
    }

    private IElementContainer container;
}
