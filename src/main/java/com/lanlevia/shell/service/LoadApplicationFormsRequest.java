/*
 * Identifies the application whose forms are to be loaded, plus three flags for asset applications
 * and variation handling. The single-argument constructor leaves all three flags false, the Java
 * default for boolean fields, while the four-argument constructor sets them explicitly.
 * LoadApplicationActionsRequestHandler uses the single-argument form, so its form load runs with
 * every flag false.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class LoadApplicationFormsRequest extends Request {
    private UUID applicationGuid;
    private boolean isAssetApplication;
    private boolean isVariationRootOnly;
    private boolean isVariationAsTask;

    public LoadApplicationFormsRequest(UUID applicationGuid) {
        this.applicationGuid = applicationGuid;
    }

    public LoadApplicationFormsRequest(UUID applicationGuid, boolean isAssetApplication, boolean isVariationRootOnly, boolean isVariationAsTask) {
        this.applicationGuid = applicationGuid;
        this.isAssetApplication = isAssetApplication;
        this.isVariationRootOnly = isVariationRootOnly;
        this.isVariationAsTask = isVariationAsTask;
    }

    public UUID getApplicationGuid() { return applicationGuid; }
    public boolean isAssetApplication() { return isAssetApplication; }
    public boolean isVariationAsTask() { return isVariationAsTask; }
    public boolean isVariationRootOnly() { return isVariationRootOnly; }
}
