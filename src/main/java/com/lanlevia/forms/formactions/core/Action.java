/*
 * Plain data holder for one configured form action. Each field has a getter and setter that do no
 * checks, so any field may stay null. The evaluator and handlers read the condition, container
 * reference and trigger location.
 */
package com.lanlevia.forms.formactions.core;

import java.util.UUID;

public class Action {
    /**
     * Expression text. FormActionHandler.evaluateCondition treats a null or empty value as always
     * true, and treats any failure while compiling or evaluating it as false.
     */
    private String condition;

    /**
     * Reference that FormActionEvaluator resolves to element responses when it records failures. A
     * null value records no failure.
     */
    private String containerReference;

    private ActionDatasourceType datasourceType;

    private UUID guid;

    private String messageQueue;

    private String title;

    /**
     * Compared by identity in FormActionEvaluator.evaluate, so an action with a null location is
     * picked only when evaluate is also given null.
     */
    private TriggerLocation triggerLocation;

    public String getCondition() {
        return this.condition;
    }

    public String getContainerReference() {
        return this.containerReference;
    }

    public ActionDatasourceType getDatasourceType() {
        return this.datasourceType;
    }

    public UUID getGuid() {
        return this.guid;
    }

    public String getMessageQueue() {
        return this.messageQueue;
    }

    public String getTitle() {
        return this.title;
    }

    public TriggerLocation getTriggerLocation() {
        return this.triggerLocation;
    }

    public void setCondition(String value) {
        this.condition = value;
    }

    public void setContainerReference(String value) {
        this.containerReference = value;
    }

    public void setDatasourceType(ActionDatasourceType value) {
        this.datasourceType = value;
    }

    public void setGuid(UUID value) {
        this.guid = value;
    }

    public void setMessageQueue(String value) {
        this.messageQueue = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setTriggerLocation(TriggerLocation value) {
        this.triggerLocation = value;
    }
}
