/*
 * Collects string keys and integer request codes as constants, plus three static helpers that
 * share no state: clearing a SharedPreferences file, parsing a URI query into a map of upper-cased
 * keys to lists of values, and reading the PARAMETERS list from a Bundle. The only link between
 * the constants and the helpers is that getParameters reads the PARAMETERS key.
 */
package com.lanlevia.forms;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanlevia.core.StringUtils;
import com.lanlevia.folio.FolioItemParameter;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FormHelper
{
    public static final String TASK_GUID_KEY = "TASK_GUID";
    public static final String VISIT_GUID_KEY = "VISIT_GUID";
    public static final String FORM_ID_KEY = "FORM_ID";
    public static final String CONTAINER_ID_KEY = "CAPTURE_CONTROLLER_CONTAINER_ID";
    public static final String CONTROLLER_TAG_KEY = "CONTROLLER_TAG";
    public static final String FRAGMENT_TO_HIDE_KEY = "FRAGMENT_TO_HIDE";
    public static final String QUEUE_NAME_KEY = "queuename";
    public static final String TITLE_KEY = "TITLE";
    public static final String LABEL_KEY = "LABEL";
    public static final String INDEX_KEY = "INDEX_KEY";
    public static final String FIRST_STEP_KEY = "FIRST";
    public static final String LAST_STEP_KEY = "LAST";
    public static final String POP_BACK_STACK_KEY = "POP_BACK_STACK_KEY";
    public static final String LIST_NAME_KEY = "LIST_NAME";
    public static final String LIST_REFERENCE_KEY = "LIST_REFERENCE";
    public static final String ITEM_REFERENCES_KEY = "ITEM_REFERENCES";
    public static final String LIST_PARENT_GUID = "LIST_PARENT_GUID";
    public static final String LIST_SOURCE_TYPE = "LIST_SOURCE_TYPE";
    public static final String TYPE_KEY = "TYPE";
    public static final String DATE_KEY = "DATE";
    public static final String PATH_KEY = "PATH";
    public static final String SOLUTION_NAME_KEY = "SOLUTION_NAME";
    public static final String FORM_NAME_KEY = "FORM_NAME";
    public static final String APP_NAME_KEY = "APP_NAME";
    public static final String APP_GUID_KEY = "APP_GUID";
    public static final String ELEMENT_REFERENCE_KEY = "ELEMENT_REFERENCE";
    public static final String ELEMENT_RESPONSE_CACHE_KEY = "ELEMENT_RESPONSE_CACHE_KEY";
    public static final String GROUP_RESPONSE_CACHE_KEY = "GROUP_RESPONSE_CACHE_KEY";
    public static final String POSITION = "POSITION";
    public static final String LENGTH_KEY = "LENGTH";
    public static final String LIST_PICKER_MODE = "LIST_PICKER_MODE";
    public static final String IS_MULTILINE_KEY = "IS_MULTILINE";
    public static final String HAS_BARCODE_KEY = "HAS_BARCODE";
    public static final String IS_NEW_KEY = "IS_NEW";
    public static final String ELEMENT_ID_KEY = "ELEMENT_ID_KEY";
    public static final String FORM_RESULT_GUID = "FORM_RESULT_GUID";
    public static final String FORM_RESPONSE_CACHE_TYPE_KEY = "FORM_RESPONSE_CACHE_TYPE_KEY";
    public static final String DATE_TIME_TYPE = "DATE_TIME_TYPE";
    public static final String EXTERNAL_APP_NAME = "EXTERNAL_APP_NAME";
    /**
     * X_CALLBACK_PATH has no slash and the success and error suffixes each begin with one, so
     * appending either gives x-callback-url/success or x-callback-url/error.
     */
    public static final String X_CALLBACK_PATH = "x-callback-url";
    public static final String X_CALLBACK_SUCCESS = "/success";
    public static final String X_CALLBACK_ERROR = "/error";
    public static final String EXTERNAL_APP_URL = "EXTERNAL_APP_URL";
    public static final String LIST_MULTI_SELECT_STRINGS = "LIST_MULTI_SELECT_STRINGS";
    public static final String LIST_MULTI_SELECT_SINGLE_PATH_ONLY = "LIST_MULTI_SELECT_SINGLE_PATH_ONLY";
    public static final String DECIMAL_PLACES = "DECIMAL_PLACES";
    public static final String ANSWER_TEXT_KEY = "ANSWER_TEXT";
    public static final String OPENING_CATALOGUE_ITEM = "OPENING_CATALOGUE_ITEM";
    public static final String VISIT_CATALOGUE_ID = "VISIT_CATALOGUE_ID";
    public static final String ADDRESS_OPTION_KEY = "ADDRESS_OPTION_KEY";
    public static final String ELEMENT_ERROR_MSG = "ELEMENT_ERROR_MSG";
    public static final String LIST_ITEM_GUID = "LIST_ITEM_GUID";
    public static final String ADDRESS_LOOK_UP_USER_ACTIONS = "ADDRESS_LOOK_UP_USER_ACTIONS";
    public static final String IS_VARIATION_ADD_AS_TASK = "IS_VARIATION_ADD_AS_TASK";

    public static final String ASSET = "ASSET";
    public static final String FORM = "FORM";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String FOLIO_ITEM = "FOLIO_ITEM";
    public static final String TASK_KEY = "TASK";
    public static final String PARAMETERS = "PARAMETERS";
    public static final String CLOSING = "CLOSING";
    public static final String DURATION_SAVE_MODE = "DURATION_SAVE_MODE";
    public static final String DURATION_DISPLAY_OPTIONS = "DURATION_DISPLAY_OPTIONS";
    public static final String ACTION_KEY = "ACTION";

    /**
     * These share values with earlier keys: CATALOG_LIST_REFERENCE and LIST_REFERENCE_KEY are both
     * LIST_REFERENCE, CATALOG_LIST_NAME and LIST_NAME_KEY are both LIST_NAME, so either name reads
     * and writes the same entry.
     */
    public static final String CATALOG_LIST_REFERENCE = "LIST_REFERENCE";
    public static final String CATALOG_LIST_NAME = "LIST_NAME";
    public static final String CATALOG_LIST_ITEM_REFERENCE = "CATALOG_LIST_ITEM_REFERENCE";
    public static final String MULTI_SELECT_SELECTED_ITEMS = "MULTI_SELECT_SELECTED_ITEMS";
    public static final String DEFAULT_VALUE = "DEFAULT_VALUE";
    public static final String IS_SCORE_ELEMENT = "IS_SCORE_ELEMENT";
    public static final String EXTERNAL_APP_PREFS_FILE = "ExternalAppPrefsFile";
    public static final String DOCUMENT_GUID = "DOCUMENT_GUID";
    public static final String DOCUMENT_DATA_GUID = "DOCUMENT_DATA_GUID";
    public static final String BLOB_PATH = "BLOB_PATH";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String QUEUE_KEY = "QUEUE_KEY";
    public static final String VALUE = "VALUE";
    public static final String METADATA = "METADATA";
    public static final String IS_FROM_FORM = "IS_FROM_FORM";
    public static final String STATUS = "STATUS";
    public static final String IS_FROM_DATE = "IS_FROM_DATE";
    public static final String IS_SINGLE_FORM_APP = "IS_SINGLE_FORM_APP";
    public static final String INCLUDE_COMPLETED_OR_SUBMITTED = "INCLUDE_COMPLETED_OR_SUBMITTED";
    public static final String SHOULD_ROTATE = "SHOULD_ROTATE";
    public static final String READONLY = "READONLY";
    public static final String IS_VARIATION_ROOT_ONLY = "IS_VARIATION_ROOT_ONLY";
    public static final String ADD_AS_TASK = "ADD_AS_TASK";
    /**
     * Not every value matches its constant's name: this one is TEMPORARY_ANSWER_GUID, IS_ROOT_KEY
     * is ROOT and IS_BULLETIN is IS_BULLETIN_FORM, so code matching raw strings must use the
     * value.
     */
    public static final String MULTILINE_TEXT_TEMPORARY_ANSWER_GUID = "TEMPORARY_ANSWER_GUID";
    public static final String IS_ROOT_KEY = "ROOT";
    public static final String START_ACTIVITY_REQUEST_CODE_KEY = "START_ACTIVITY_REQUEST_CODE";
    public static final String HIDE_FOLIO_ON_FORM_FINISH_KEY = "HIDE_FOLIO_ON_FORM_FINISH";
    public static final String IS_ASSET = "IS_ASSET";
    public static final String IS_BULLETIN = "IS_BULLETIN_FORM";
    public static final String GUARDIAN_CONTENT_KEY = "GUARDIAN_CONTENT";
    public static final String GUARDIAN_DURATION_KEY = "GUARDIAN_DURATION";
    public static final String ANNOTATED = "ANNOTATED";
    public static final String MIN_VALUE = "MIN_VALUE";
    public static final String MAX_VALUE = "MAX_VALUE";

    /**
     * All ten codes are distinct, so a result handler can tell which request returned, and the
     * largest, 8001, still fits in the 16 bits FragmentActivity allows for request codes.
     */
    public static final int TEXT_ELEMENT_REQUEST_CODE = 1;
    public static final int NUMERIC_ELEMENT_REQUEST_CODE = 2;
    public static final int LIST_ELEMENT_REQUEST_CODE = 3;
    public static final int LOCATION_ELEMENT_REQUEST_CODE = 4;
    public static final int SIGNATURE_ELEMENT_REQUEST_CODE = 5;
    public static final int CAPTURE_IMAGE_REQUEST_CODE = 6;
    public static final int START_VIEWER_REQUEST_CODE = 7;
    public static final int ADD_IMAGE_FROM_GALLERY_REQUEST_CODE = 8;
    public static final int REQUIRES_ATTENTION_REQUEST_CODE = 9;
    public static final int FORM_COMPLETED_REQUEST_CODE = 8001;

    /**
     * Removes every entry in the given preferences; apply updates memory at once and writes to
     * disk in the background, returning no success flag, unlike commit.
     */
    public static void clearSharedPrefs(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Splits the raw query on &, then each pair at its first =, decoding key and value and
     * upper-casing the key; repeated keys collect their values in order. For ?a=1&B=2&a=&c the
     * result is A=[1, ""], B=[2], C=[""]. A pair with no = or with = first is kept whole and
     * undecoded as the key with value "", so =x gives key =X.
     */
    public static Map<String, List<String>> getUrlParameters(URI uri)
    {
        final Map<String, List<String>> params = new LinkedHashMap<>();

        // A null URI or one with no query gives an empty map, never null.
        if (uri == null) return params;

        if (uri.getRawQuery() == null) return params;

        final String[] pairs = uri.getRawQuery().split("&");

        // Splitting the empty query of a URI ending in ? yields one empty string; returning here
        // keeps it from adding an empty key.
        if (pairs.length == 1 && pairs[0].isEmpty()) return params;

        for (final String pair : pairs)
        {
            final int idx = pair.indexOf("=");
            String key = "";
            // Every Java platform must support UTF-8, so this catch is not expected to run; if it
            // did, the key would stay empty.
            try
            {
                key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            }
            catch (UnsupportedEncodingException ignored)
            {

            }

            key = StringUtils.isEmpty(key) ? key : key.toUpperCase();

            // Creating the list only on a key's first appearance lets later pairs with that key
            // append to it, and the LinkedHashMap keeps keys in first-seen order.
            if (!params.containsKey(key))
                params.put(key, new LinkedList<String>());

            // add empty string value for key with no value
            String value = "";
            try
            {
                // Both k= and k give an empty value. URLDecoder turns + into a space and %XX
                // escapes into UTF-8 characters, and throws IllegalArgumentException on a
                // malformed escape, which reaches the caller.
                value = (idx > 0) && (pair.length() > idx + 1) ? URLDecoder.decode(pair.substring(idx + 1),
                        "UTF-8") : "";

            }
            catch (UnsupportedEncodingException ignored)
            {

            }

            params.get(key).add(value);
        }

        return params;
    }

    /**
     * Returns whatever was stored under PARAMETERS, or null when the key is absent; the cast
     * checks only that the object is an ArrayList, not the type of its elements.
     */
    public static ArrayList<FolioItemParameter> getParameters(Bundle bundle) {
        return (ArrayList<FolioItemParameter>) bundle.getSerializable(PARAMETERS);
    }
}
