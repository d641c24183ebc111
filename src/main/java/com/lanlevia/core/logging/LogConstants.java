/*
 * Holds string constants. HANDLED_EXCEPTION is the event name HandledExceptionLogger sends on
 * every call. Several values repeat across constants, such as SUCCESSFUL, FAILED, VISIT and
 * ACTION_TYPE, so whatever receives the text sees only the string and cannot tell which constant
 * produced it. Changing a value changes what is sent. Renaming a constant changes only the Java
 * references.
 */
package com.lanlevia.core.logging;

public final class LogConstants {

    public static final String FOLIO_ACTION = "FOLIO_ACTION";
    public static final String FOLIO_TRIGGER = "FOLIO_TRIGGER";
    public static final String FOLIO_TASK_ACTION = "FOLIO_TASK_ACTION";

    public static final String FORM_SUBMITTED = "FORM_SUBMITTED";
    public static final String FORM_COPIED = "FORM_COPIED";
    /**
     * These values differ from their names. SUCCESSFUL is also the value of
     * FORM_EXTERNAL_APP_RESULT_SUCCESS and LOGOUT_SUCCESS. FAILED is also the value of
     * FORM_EXTERNAL_APP_RESULT_FAILED, BEARER_STRONG_BOX_ENCRYPTION_REQUEST_FAILED and
     * LOGOUT_FAILURE.
     */
    public static final String COPIED_FORM_SUCCESS_COUNT = "SUCCESSFUL";
    public static final String COPIED_FORM_FAILED_COUNT = "FAILED";
    public static final String FORM_TASKS_COMPLETED = "FORM_TASKS_COMPLETED";
    public static final String SLOTS_PROVIDED = "SLOTS_PROVIDED";
    /**
     * The values CONTEXTUAL and DRAWER are shorter than the constant names, so search by the value
     * when tracing the text.
     */
    public static final String CONTEXTUAL_FOLIO_TRIGGER = "CONTEXTUAL";
    public static final String DRAWER_FOLIO_TRIGGER = "DRAWER";
    public static final String ACTIVATION_COMPLETED = "ACTIVATION_COMPLETED";
    public static final String ASSET_TASKS_COMPLETED = "ASSET_TASKS_COMPLETED";
    public static final String CODED_TASKS_COMPLETED = "CODED_TASKS_COMPLETED";
    public static final String TEXTUAL_SNIPPET_ACTION = "TEXTUAL_SNIPPET_ACTION";
    /**
     * The values FORM and FOLIO are bare words, distinct from the FORM_... and FOLIO_... event
     * strings above.
     */
    public static final String TEXTUAL_SNIPPET_FORM_ACTION = "FORM";
    public static final String TEXTUAL_SNIPPET_FOLIO_ACTION = "FOLIO";
    public static final String VISIT_COMPLETED = "VISIT_COMPLETED";
    public static final String STATUS_TASKS_COMPLETED = "STATUS_TASKS_COMPLETED";
    public static final String FOLIO_TASKS_COMPLETED = "FOLIO_TASKS_COMPLETED";
    public static final String LABEL_TASKS = "LABEL_TASKS";
    public static final String TEXT_TASKS_COMPLETED = "TEXT_TASKS_COMPLETED";
    public static final String APPOINTMENT_TASKS = "APPOINTMENT_TASKS";
    public static final String VISIT_CLIENT_COMPLETE = "VISIT_CLIENT_COMPLETE";
    /**
     * HandledExceptionLogger uses this as the event name for all five of its AppLogger methods.
     */
    public static final String HANDLED_EXCEPTION = "HANDLED_EXCEPTION";
    /**
     * This holds the same string as ADDRESS_LOOKUP_ACTION_TYPE, so both constants yield an
     * identical key.
     */
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String ONLINE_FOLIO_ACTION = "ONLINE";
    /**
     * VISIT_FOLIO_ACTION and VISIT_TYPE both hold VISIT.
     */
    public static final String VISIT_FOLIO_ACTION = "VISIT";
    public static final String WEBLINK_FOLIO_ACTION = "WEBLINK";
    public static final String APPLICATION_FOLIO_ACTION = "APPLICATION";
    public static final String EXTERNAL_ACTION = "EXTERNAL";
    public static final String UNKNOWN_FOLIO_ACTION = "UNKNOWN";
    public static final String STATUS_CHANGE_EXCEPTION = "STATUS_CHANGE_EXCEPTION";
    public static final String DEVICE_LOGIN = " DEVICE_LOGIN";
    public static final String VISIT_TYPE = "VISIT";
    public static final String BULLETIN_TYPE = "BULLETIN";
    public static final String DEVICE_ID = "DEVICE_ID";
    /**
     * This value and the value of SERVER_URL carry TM prefixes that the constant names lack.
     */
    public static final String VISIT_GUID_KEY = "TM-VISITGUID";
    public static final String AUTHENTICATION_MODE = "AUTHENTICATION_MODE";
    public static final String STANDALONE = "STANDALONE";
    /**
     * The value COMPLETED_VISIT_MISSING_FORMS shares nothing with the constant name, so a search
     * for the text has to use the value.
     */
    public static final String VISIT_VERIFICATION_KEY = "COMPLETED_VISIT_MISSING_FORMS";
    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String PAGE_NUMBER = "PAGE_NUMBER";
    public static final String FOLIO_URL = "FOLIO_URL";
    /**
     * The value is just TYPE, and OPERATING_VERSION below is just VERSION. Both are shorter than
     * their names.
     */
    public static final String FORM_TYPE = "TYPE";
    public static final String URL_PARAMETER_MAPPING = "URL_PARAMETER_MAPPING";
    public static final String FORM_MENU_TASK_SUB_ACTIONS = "FORM_MENU_TASK_SUB_ACTIONS";
    public static final String FORM_MENU_TASK_MAPPINGS = "FORM_MENU_TASK_MAPPINGS";
    public static final String ADDITIONAL_PROPERTY_MAPPING_TYPE = "ADDITIONAL_PROPERTY_MAPPING_TYPE";
    public static final String NUMBER_OF_TASKS = "NUMBER_OF_TASKS";
    public static final String BOOKING_TYPE = "BOOKING_TYPE";
    public static final String SERVER_URL = "TM_SERVER_URL";
    public static final String BULLETIN_READ = "BULLETIN_READ";
    public static final String BULLETIN_SENT_DATE = "BULLETIN_SENT_DATE";
    public static final String USER_IDENTIFIER = "USER_IDENTIFIER";
    public static final String FOLLOW_UP_APPOINTMENT_BOOKED = "FOLLOW_UP_APPOINTMENT_BOOKED";
    public static final String RECOMMENDED_SLOT = "RECOMMENDED_SLOT";
    public static final String FOLLOW_UP_PROVIDER = "FOLLOW_UP_PROVIDER";
    public static final String ACTIVATION_TYPE = "ACTIVATION_TYPE";
    /**
     * The values of WEB_ACTIVATION_TYPE and NATIVE_ACTIVATION_TYPE drop the _TYPE ending of their
     * names. GENERATE_DEVICE_ID_TYPE does the same.
     */
    public static final String WEB_ACTIVATION_TYPE = "WEB_ACTIVATION";
    public static final String NATIVE_ACTIVATION_TYPE = "NATIVE_ACTIVATION";
    public static final String OPERATING_SYSTEM = "OPERATING_SYSTEM";
    public static final String OPERATING_VERSION = "VERSION";
    public static final String WEB_APP = "WEB_APP";
    public static final String GENERATE_DEVICE_ID_TYPE = "GENERATE_DEVICE_ID";
    public static final String CODED_LIST_TASK_COMPLETED = "CODED_LIST_TASK_COMPLETED";
    public static final String FORM_EXTERNAL_APP_RESULT_RECEIVED = "FORM_EXTERNAL_APP_RESULT_RECEIVED";
    public static final String FORM_EXTERNAL_APP_EXECUTED = "FORM_EXTERNAL_APP_EXECUTED";
    public static final String FORM_EXTERNAL_APP_RESULT = "FORM_EXTERNAL_APP_RESULT";
    public static final String FORM_EXTERNAL_APP_MAPPINGS = "FORM_EXTERNAL_APP_MAPPINGS";
    public static final String FORM_EXTERNAL_APP_RESULT_SUCCESS = "SUCCESSFUL";
    public static final String FORM_EXTERNAL_APP_RESULT_FAILED = "FAILED";
    public static final String FORM_ACTION_ADD_FORM_TASK = "FORM_ACTION_ADD_FORM_TASK";
    public static final String FORM_ACTION_ADD_FOLLOWUP_TASK = "FORM_ACTION_ADD_FOLLOWUP_TASK";
    public static final String FORM_ACTION_ADD_SOR = "FORM_ACTION_ADD_SOR";
    public static final String FORM_ACTION_ADD_MENU_TASK = "FORM_ACTION_ADD_MENU_TASK";
    public static final String FORM_ACTION_UPDATE_VISIT_STATUS = "FORM_ACTION_UPDATE_VISIT_STATUS";
    public static final String FORM_ACTION_CAPTURE_MODE = "FORM_ACTION_CAPTURE_MODE";
    public static final String FORM_ACTION_BATCH = "FORM_ACTION_BATCH";
    public static final String FORM_ACTION_SAFETY_CHECK = "FORM_ACTION_SAFETY_CHECK";
    public static final String FORM_ACTION_AUTO_LAUNCH = "FORM_ACTION_AUTO_LAUNCH";
    public static final String FORM_ACTION_MAP_SINGLE_PROPERTY = "FORM_ACTION_MAP_SINGLE_PROPERTY";
    public static final String SAFETY_CHECK_TYPE = "SAFETY_CHECK_TYPE";
    public static final String MANDATORY_ACTIVITY_TYPE = "MANDATORY_ACTIVITY";
    /**
     * The ADDRESS_LOOKUP_... values mostly differ from their names. For example,
     * ADDRESS_LOOKUP_SEARCH_ACTION holds SUGGESTION_USED and ADDRESS_LOOKUP_ADDRESS_ALTERED holds
     * MANUAL_EDIT.
     */
    public static final String ADDRESS_LOOKUP_ACTION_TYPE = "ACTION_TYPE";
    public static final String ADDRESS_LOOKUP_SEARCH_ACTION = "SUGGESTION_USED";
    public static final String ADDRESS_LOOKUP_EDIT_ACTION = "PREVIOUS_ANSWER_USED";
    public static final String ADDRESS_LOOKUP_MANUAL_ACTION = "NO_SEARCH";
    public static final String ADDRESS_LOOKUP_SEARCH_AND_MANUAL_ACTION = "SUGGESTION_NOT_USED";
    public static final String ADDRESS_LOOKUP_APARTMENT_NAME_ACTION = "APARTMENT_CAPTURED";
    public static final String ADDRESS_LOOKUP_PROPERTY_NAME_ACTION = "PROPERTY_NAME_CAPTURED";
    public static final String ADDRESS_LOOKUP_ADDRESS_ALTERED = "MANUAL_EDIT";
    /**
     * The value ADDRESS_LOOKUP differs from the constant name ADDRESS_LOOK_UP_ACTION.
     */
    public static final String ADDRESS_LOOK_UP_ACTION = "ADDRESS_LOOKUP";
    public static final String BEARER_STRONG_BOX_ENCRYPTION_REQUEST = "BEARER_STRONG_BOX_ENCRYPTION_REQUEST";
    /**
     * The value is SUCCESS, not the SUCCESSFUL of LOGOUT_SUCCESS, so the two never compare equal.
     */
    public static final String BEARER_STRONG_BOX_ENCRYPTION_REQUEST_SUCCESS = "SUCCESS";
    public static final String BEARER_STRONG_BOX_ENCRYPTION_REQUEST_FAILED = "FAILED";
    public static final String BEARER_STRONG_BOX_ENCRYPTION_REQUEST_RESULT = "RESULT";
    public static final String BEARER_REFRESH_TOKEN_RENEWAL = "BEARER_REFRESH_TOKEN_RENEWAL";
    public static final String BEARER_REFRESH_TOKEN_OUTCOME = "BEARER_REFRESH_TOKEN_OUTCOME";
    /**
     * Unlike the other outcome groups, these three values repeat their full constant names.
     */
    public static final String BEARER_REFRESH_TOKEN_OUTCOME_SUCCESS = "BEARER_REFRESH_TOKEN_OUTCOME_SUCCESS";
    public static final String BEARER_REFRESH_TOKEN_OUTCOME_FAILED = "BEARER_REFRESH_TOKEN_OUTCOME_FAILED";
    public static final String BEARER_REFRESH_TOKEN_OUTCOME_USER_CANCELLED = "BEARER_REFRESH_TOKEN_OUTCOME_USER_CANCELLED";
    public static final String SLOT_BOOKING_TYPE = "SLOT_BOOKING_TYPE";
    public static final String SHELVED_BOOKING_TYPE = "SHELVED_BOOKING_TYPE";
    /**
     * The values contain an underscore, LOG_OUT, that the constant names LOGOUT and LOGOUT_RESULT
     * lack.
     */
    public static final String LOGOUT = "LOG_OUT";
    public static final String LOGOUT_RESULT = "LOG_OUT_RESULT";
    public static final String LOGOUT_SUCCESS = "SUCCESSFUL";
    public static final String LOGOUT_FAILURE = "FAILED";
    public static final String ACTIVE_VISIT_RECALLED = "ACTIVE_VISIT_RECALLED";
}
