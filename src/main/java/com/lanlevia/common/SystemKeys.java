/*
 * Collects fixed string keys as shared constants. Twelve of the eighteen values carry a "TM-"
 * prefix; CLIENTREF, REFERENCE, PROPREF, WORKTYPE, STATUSFLOW and COMPANY do not.
 */
package com.lanlevia.common;

public class SystemKeys {

    public static final String CLIENT_REF = "CLIENTREF";
    public static final String APP_NAME = "TM-APP";
    public static final String SOLUTION_NAME = "TM-SOLUTION";
    public static final String TASK_GUID = "TM-TASKGUID";
    public static final String VISIT_GUID = "TM-VISITGUID";
    /**
     * The constant's name and its value differ here, as they do for STATUSTASK_LINE below, so
     * search by the value as well as by the name.
     */
    public static final String VISIT_REF = "REFERENCE";
    public static final String PROPERTY_REF = "PROPREF";
    public static final String WORKTYPE_REF = "WORKTYPE";
    public static final String ACTIVITY_GUID = "TM-ACTIVITYGUID";
    public static final String ACTIVITY_USER_GUID = "TM-ACTIVITYUSERGUID";
    public static final String ACTIVITY_LAST_COMPLETED = "TM-ACTIVITYLASTCOMPLETED";
    public static final String SNIPPET_GUID = "TM-SNIPPETGUID";
    public static final String STATUSFLOW = "STATUSFLOW";
    public static final String STATUSTASK_LINE = "TM-TASKLINENO";
    public static final String COMPANY = "COMPANY";
    public static final String APP_GUID = "TM-APPGUID";
    public static final String BULLETIN_REF = "TM-BULLETINREF";
    public static final String BULLETIN_GUID = "TM-BULLETINGUID";

}
