package com.lanlevia.client.messages;

import java.util.List;

public class FolioLiveParametersResponse {
    /**
     * Null until set, unlike the lists in FolioLiveParameter, which start empty.
     */
    private List<FolioLiveParameter> Parameters;

    /**
     * @return the parameters
     */
    public List<FolioLiveParameter> getParameters() {
        return Parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(List<FolioLiveParameter> parameters) {
        this.Parameters = parameters;
    }
}
