/*
 * Holds one application's row fields as plain mutable properties, plus the list of its actions.
 * The action list is created with the instance and has no setter, so callers fill or clear that
 * same list through getActions. Every other field is read and written without checks. isAssets
 * derives a flag from the assets string instead of storing one.
 */
package com.lanlevia.shell;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An application as the home screen and visits list it: a row of LoadApplicationsRequestHandler's
 * query (columns named after the setters), plus the actions loaded for it.
 */
public class Application {
    /**
     * Final, so the reference never changes, but its contents do. ArrayList is not synchronized,
     * so filling it from several threads at once needs outside locking.
     */
    private final List<ApplicationAction> actions = new ArrayList<ApplicationAction>();
    private UUID guid;
    private UUID solutionGuid;
    private String name;
    private String description;
    private boolean displayHome;
    private boolean displayVisit;
    private String icon;
    /**
     * Stored exactly as given, without trimming. getAssets returns null when it was never set, and
     * isAssets then reports false.
     */
    private String assets;
    private String solutionName;
    private String solutionQueue;
    /**
     * Both variation flags start false and change only through their setters.
     */
    private boolean variationRootOnly;
    private boolean addVariationAsTask;

    /**
     * Returns the live list, not a copy, so anything the caller adds or removes is seen by every
     * other holder of this application.
     */
    public List<ApplicationAction> getActions() {
        return actions;
    }

    public UUID getGuid() {
        return guid;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getSolutionGuid() {
        return solutionGuid;
    }

    public void setSolutionGuid(UUID solutionGuid) {
        this.solutionGuid = solutionGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDisplayHome() {
        return displayHome;
    }

    public void setDisplayHome(boolean displayHome) {
        this.displayHome = displayHome;
    }

    public boolean isDisplayVisit() {
        return displayVisit;
    }

    public void setDisplayVisit(boolean displayVisit) {
        this.displayVisit = displayVisit;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAssets() {
        return assets;
    }

    /** An application that names assets (APP_ASSETS set) is an asset application. */
    public boolean isAssets() {
        // Example: null gives false and "" gives false. A single space gives true, because isEmpty
        // does not trim.
        return assets != null && !assets.isEmpty();
    }

    public void setAssets(String assets) {
        this.assets = assets;
    }

    public String getSolutionName() {
        return solutionName;
    }

    public void setSolutionName(String solutionName) {
        this.solutionName = solutionName;
    }

    public String getSolutionQueue() {
        return solutionQueue;
    }

    public void setSolutionQueue(String solutionQueue) {
        this.solutionQueue = solutionQueue;
    }

    public boolean isVariationRootOnly() {
        return variationRootOnly;
    }

    public void setVariationRootOnly(boolean variationRootOnly) {
        this.variationRootOnly = variationRootOnly;
    }

    public boolean isAddVariationAsTask() {
        return addVariationAsTask;
    }

    public void setAddVariationAsTask(boolean addVariationAsTask) {
        this.addVariationAsTask = addVariationAsTask;
    }
}
