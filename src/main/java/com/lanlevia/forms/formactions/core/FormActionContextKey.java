/*
 * String keys for the shared context map that FormActionEvaluator hands to every handler.
 */
package com.lanlevia.forms.formactions.core;

public class FormActionContextKey {
    /**
     * Set by FormActionEvaluator.executeResults to a new random UUID string for each run, and read
     * by FormActionHandler.trackEvent.
     */
    public static final String ANALYTIC_BATCH_GUID = "ANALYTIC_BATCH_GUID";

    public static final String FORM_CAPTURE_MODE = "FORM_CAPTURE_MODE";

    public static final String PARENT_TASK_GUID_KEY = "PARENT_TASK_GUID";

    public static final String TASK_KEY = "TASK";

    public static final String UICONTEXT_KEY = "UICONTEXT";

    public static final String VISIT_KEY = "VISIT";
}
