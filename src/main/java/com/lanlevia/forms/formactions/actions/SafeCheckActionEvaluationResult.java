/*
 * Result for a safe check holding its type, a duration as an int and a location string. All three
 * fields are final, set once by the constructor and exposed only through getters.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.formactions.core.ActionEvaluationResult;

public class SafeCheckActionEvaluationResult extends ActionEvaluationResult {

    private final SafeCheckActionType safeCheckActionType;
    /**
     * No range check is applied to the duration.
     */
    private final int safeCheckDuration;
    private final String safeCheckLocation;

    public SafeCheckActionEvaluationResult(SafeCheckActionType safeCheckActionType, int safeCheckDuration, String safeCheckLocation) {
        this.safeCheckActionType = safeCheckActionType;
        this.safeCheckDuration = safeCheckDuration;
        this.safeCheckLocation = safeCheckLocation;
    }

    public SafeCheckActionType getSafeCheckActionType() {
        return safeCheckActionType;
    }

    public int getSafeCheckDuration() {
        return safeCheckDuration;
    }

    public String getSafeCheckLocation() {
        return safeCheckLocation;
    }

}
