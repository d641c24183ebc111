/*
 * A top-level form definition and the root element container, with no container of its own. It
 * carries identity, version, tags, actions, mappings, expressions and flags. Children added
 * through add get an order from the order generator and are bound to the form by its element
 * collection.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.formactions.core.Action;
import com.lanlevia.shared.forms.scoring.interpreter.engine.Expression;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Form implements IElementContainer {

    private ItemIdentity identity;
    private Version version;
    private boolean active;
    private boolean submitOnCompletion;
    private String taskGroupDependency;
    private List<Map> mappings;
    private boolean logging;
    private List<String> tags;
    private ElementCollection elements;
    private AddTaskPosition addTaskPosition;
    private java.util.List<Action> actions;
    private boolean completeOnScan;
    private boolean containsElementFolio;
    private java.util.List<PromotedElement> promotedElements;

    /**
     * Hashtable, so null keys and null values are rejected.
     */
    private Hashtable<String, Expression> expression;

    /**
     * Tags, elements, expressions and actions start empty, identity is new, the form is active and
     * the task position is VisitEnd. Version, mappings, promoted elements and the task group
     * dependency stay null until set.
     */
    public Form() {
        tags = new ArrayList<String>();
        elements = new ElementCollection(this);

        setIdentity(new ItemIdentity());
        setActive(true);
        expression = new Hashtable<>();
        actions = new ArrayList<Action>();
        addTaskPosition = AddTaskPosition.VisitEnd;
    }

    @Override
    public IElementContainer getContainer() {
        // The form is the root, so it sits in no container.
        return null;
    }

    public IElementContainer add(Element e) {
        // The order must be set before appending, because the generator reads the current last
        // element.
        ElementOrderGenerator.updateOrder(getElements(), e);
        getElements().add(e);
        return this;
    }

    public java.util.List<Action> getActions() { return actions; }
    public AddTaskPosition getAddTaskPosition() { return addTaskPosition; }
    public boolean getCompleteOnScan() { return this.completeOnScan; }
    public boolean getContainsElementFolio() { return this.containsElementFolio; }
    /**
     * The live collection: adding to it directly still binds the container but skips order
     * assignment.
     */
    public ElementCollection getElements() {
        return elements;
    }
    public Hashtable<String, Expression> getExpression() { return expression; }
    public ItemIdentity getIdentity() { return identity; }
    public List<Map> getMappings() { return mappings; }
    public java.util.List<PromotedElement> getPromotedElements() { return promotedElements; }
    public boolean getSubmitOnCompletion() { return submitOnCompletion; }
    public List<String> getTags() { return this.tags; }
    public String getTaskGroupDependency() { return taskGroupDependency; }
    public Version getVersion() { return version; }
    public boolean isActive() { return active; }
    public boolean isLogging() { return logging; }

    /**
     * Replaces the list; getActions returns the live list, so edits to it change the form.
     */
    public void setActions(java.util.List<Action> actions) { this.actions = actions; }
    public void setActive(boolean active) { this.active = active; }
    public void setAddTaskPosition(AddTaskPosition addTaskPosition) { this.addTaskPosition = addTaskPosition; }
    public void setCompleteOnScan(boolean completeOnScan) { this.completeOnScan = completeOnScan; }
    public void setContainsElementFolio(boolean containsElementFolio) { this.containsElementFolio = containsElementFolio; }
    public void setIdentity(ItemIdentity identity) { this.identity = identity; }
    public void setLogging(boolean logging) { this.logging = logging; }
    public void setMappings(java.util.List<Map> mappings) { this.mappings = mappings; }
    public void setPromotedElements(java.util.List<PromotedElement> promotedElements) { this.promotedElements = promotedElements; }
    public void setSubmitOnCompletion(boolean submitOnCompletion) { this.submitOnCompletion = submitOnCompletion; }
    public void setTaskGroupDependency(String taskGroupDependency) { this.taskGroupDependency = taskGroupDependency; }
    public void setVersion(Version version) { this.version = version; }

}
