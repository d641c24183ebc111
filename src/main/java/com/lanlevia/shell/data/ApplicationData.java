/*
 * Holds one AB_APPLICATION row as a bean whose setters carry the column mapping, keyed by
 * APP_GUID, with APP_SOL_GUID holding the owning solution's guid. The four flags are primitive
 * booleans, so each reads false until it is set. The string columns stay null when nothing was
 * set.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * An application row: a named group of forms and web actions within a solution.
 */
@TableName("AB_APPLICATION")
public class ApplicationData {
    private UUID guid;
    private UUID solutionGuid;
    private String name;
    private String description;
    /**
     * Each display flag is its own column, so the two can be set independently of each other.
     */
    private boolean displayHome;
    private boolean displayVisit;
    /**
     * Icon and assets are kept as raw strings; nothing in this class parses or checks them.
     */
    private String icon;
    private String assets;
    /**
     * The two variation flags are likewise separate primitives that default to false on a new
     * instance.
     */
    private boolean variationRootOnly;
    private boolean variationAddAsTask;

    public UUID getGuid() {
        return guid;
    }

    /**
     * APP_GUID is the key that ApplicationActionData rows hold in APA_APP_GUID.
     */
    @PrimaryKey
    @ColumnName("APP_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getSolutionGuid() {
        return solutionGuid;
    }

    @ColumnName("APP_SOL_GUID")
    public void setSolutionGuid(UUID solutionGuid) {
        this.solutionGuid = solutionGuid;
    }

    public String getName() {
        return name;
    }

    @ColumnName("APP_NAME")
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    @ColumnName("APP_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDisplayHome() {
        return displayHome;
    }

    @ColumnName("APP_DISPLAY_HOME")
    public void setDisplayHome(boolean displayHome) {
        this.displayHome = displayHome;
    }

    public boolean isDisplayVisit() {
        return displayVisit;
    }

    @ColumnName("APP_DISPLAY_VISIT")
    public void setDisplayVisit(boolean displayVisit) {
        this.displayVisit = displayVisit;
    }

    public String getIcon() {
        return icon;
    }

    @ColumnName("APP_ICON")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAssets() {
        return assets;
    }

    @ColumnName("APP_ASSETS")
    public void setAssets(String assets) {
        this.assets = assets;
    }

    public boolean isVariationRootOnly() {
        return variationRootOnly;
    }

    @ColumnName("APP_VARIATION_ROOT_ONLY")
    public void setVariationRootOnly(boolean variationRootOnly) {
        this.variationRootOnly = variationRootOnly;
    }

    public boolean isVariationAddAsTask() {
        return variationAddAsTask;
    }

    @ColumnName("APP_VARIATION_ADD_AS_TASK")
    public void setVariationAddAsTask(boolean variationAddAsTask) {
        this.variationAddAsTask = variationAddAsTask;
    }
}
