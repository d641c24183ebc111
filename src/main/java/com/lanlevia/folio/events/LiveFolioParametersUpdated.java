/*
 * Event carrying an updated parameter list. Unlike FolioParametersUpdated it has no path, and it
 * needs a concrete ArrayList.
 */
package com.lanlevia.folio.events;

import com.lanlevia.folio.FolioItemParameter;

import java.util.ArrayList;

public class LiveFolioParametersUpdated {
    private final ArrayList<FolioItemParameter> parameters;

    public ArrayList<FolioItemParameter> getParameters() {
        return parameters;
    }

    public LiveFolioParametersUpdated(ArrayList<FolioItemParameter> parameters) {
        this.parameters = parameters;
    }
}
