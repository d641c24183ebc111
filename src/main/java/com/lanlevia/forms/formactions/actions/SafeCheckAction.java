/*
 * Plain action data for a safe check: its type, which starts as None rather than null, and a
 * duration source string, each with a getter and setter.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.formactions.core.Action;

public class SafeCheckAction extends Action {

    private SafeCheckActionType safeCheckActionType = SafeCheckActionType.None;
    private String durationSource;

    public String getDurationSource() {
        return durationSource;
    }

    public SafeCheckActionType getSafeCheckActionType() {
        return safeCheckActionType;
    }

    public void setDurationSource(String durationSource) {
        this.durationSource = durationSource;
    }

    public void setSafeCheckActionType(SafeCheckActionType safeCheckActionType) {
        this.safeCheckActionType = safeCheckActionType;
    }

}
