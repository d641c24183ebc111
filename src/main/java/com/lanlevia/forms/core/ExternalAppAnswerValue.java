/*
 * The result an external app returns: named lists of parameter values, an optional description and
 * a flag saying whether the app was killed.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.FormHelper;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExternalAppAnswerValue {

    private Map<String, List<String>> answers = new LinkedHashMap<>();
    private String description;
    private boolean isAppKilled;

    public Map<String, List<String>> getAnswers() {
        return answers;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAppKilled() {
        return isAppKilled;
    }

    /**
     * The first value under the exact key DESCRIPTION becomes the description, and an absent key
     * leaves the description unchanged. The remaining parameter map itself replaces answers
     * entirely.
     */
    public void setAnswerValue(URI url) {
        Map<String, List<String>> parameters = FormHelper.getUrlParameters(url);
        if(parameters.keySet().contains("DESCRIPTION")) {
            List<String> descriptions = parameters.get("DESCRIPTION");
            setDescription(descriptions.get(0));
        }
        parameters.remove("DESCRIPTION");
        this.answers = parameters;
    }

    public void setAnswers(Map<String, List<String>> answers) {
        this.answers = answers;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsAppKilled(boolean isAppKilled) {
        this.isAppKilled = isAppKilled;
    }
}
