/*
 * Immutable event that pairs a path with a list of folio item parameters. The list is stored as
 * passed in, so later changes made by the sender show through getParameters.
 */
package com.lanlevia.folio.events;

import com.lanlevia.folio.FolioItemParameter;

import java.util.List;

public class FolioParametersUpdated {
    private final List<FolioItemParameter> parameters;

    public List<FolioItemParameter> getParameters() {
        return parameters;
    }

    public String getPath() {
        return path;
    }

    private final String path;

    public FolioParametersUpdated(String path, List<FolioItemParameter> parameters) {
        this.path = path;
        this.parameters = parameters;
    }
}
