/*
 * Static helpers for visits. The class holds string keys and numeric limits shared with other
 * code, builds the list of phone numbers that can be called, compares two Visit objects for
 * changes, and decides whether a completed visit should close. isVisitUpdated joins the name,
 * first address line, computed colour, date and location checks, so a difference in any one of
 * them counts as an update. shouldCloseVisit reads a setting from the SettingStore obtained
 * through ServiceLocator.
 */
package com.lanlevia.visits.entities;

import android.content.Context;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.visits.diary.utils.VisitFunctions;

public class VisitHelper {

    public static final String CLOSE_VISIT_INTENT_KEY = "CLOSE_VISIT_INTENT_KEY";
    public static final String CODED_TASK_INLINE_KEY = "CODED_TASK_INLINE";
    public static final int CONTACT_BANNER_ANIMATION_DELAY = 200;
    public static final int CONTACT_BANNER_ANIMATION_DURATION = 300;
    /**
     * The default and maximum task limits sit beside the TM.VISIT.TASK.LIMIT setting key; this
     * class itself does not apply them.
     */
    public static final int DEFAULT_VISIT_TASK_LIMIT = 100;
    public static final String FROM_STATUS_TASK = "FROM_STATUS_TASK";
    public static final String IS_VISIT_CANCELLED_INTENT_KEY = "IS_VISIT_CANCELLED_INTENT_KEY";
    public static final int MAX_VISIT_TASK_LIMIT = 500;
    public static final String OMIT_MAX_TASKS_OMITTED_KEY = "OMIT_MAX_TASKS_OMITTED_KEY";
    public static final String OMIT_REMAINING_MESSAGE_KEY = "OMIT_REMAINING_MESSAGE_KEY";
    public static final String OMIT_REMAINING_TYPE_KEY = "OMIT_REMAINING_TYPE_KEY";
    public static final String OMIT_TOTAL_TASKS_OMITTED_KEY = "OMIT_TOTAL_TASKS_OMITTED_KEY";
    public static final String PARENT_TASK_GUID_KEY = "PARENT_TASK_GUID";
    public static final String SAFE_CHECK_ACTION_TYPE_KEY = "SAFE_CHECK_ACTION_TYPE";
    public static final String SAFE_CHECK_DURATION_KEY = "SAFE_CHECK_DURATION";
    public static final String SAFE_CHECK_LOCATION_KEY = "SAFE_CHECK_LOCATION";
    public static final String TASK_KEY = "TASK";
    public static final String TITLE_KEY = "VISIT_TITLE";
    public static final String TM_VISIT_TASK_LIMIT_SETTING_KEY = "TM.VISIT.TASK.LIMIT";
    public static final String VISIT_DIARY_START_DATE_KEY = "VISIT_DIARY_START_DATE";
    public static final String VISIT_GUID_KEY = "VISIT_GUID";
    public static final String VISIT_REFERENCE = "VISIT_REF";

    /**
     * Read by shouldCloseVisit; when it is true, completed visits are kept open.
     */
    private static final String DISABLE_CLOSE_VISIT_ON_COMPLETION_SETTING = "VI.DISABLECLOSEONCOMPLETION";

    /**
     * Adds up to three entries in a fixed order. The main phone comes first with an empty label,
     * then the mobile and work numbers with labels from string resources. Null or blank numbers
     * are skipped, so the collection can be empty.
     */
    public static NameValuePairCollection getPhoneNumbers(Visit visit, Context context) {
        NameValuePairCollection phoneNumbers = new NameValuePairCollection();
        if (VisitHelper.isValidPhoneNumber(visit.getContactPhone()))
            phoneNumbers.add("", visit.getContactPhone());
        if (VisitHelper.isValidPhoneNumber(visit.getContactMobilePhone()))
            phoneNumbers.add(context.getString(R.string.make_call_dialog_mobile_number), visit.getContactMobilePhone());
        if (VisitHelper.isValidPhoneNumber(visit.getContactWorkPhone()))
            phoneNumbers.add(context.getString(R.string.make_call_dialog_work_number), visit.getContactWorkPhone());
        return phoneNumbers;
    }

    public static boolean isDateChanged(Visit visit1, Visit visit2) {
        // visit1 must have a non-null diary start date, because equals is called on it directly.
        return !visit1.getDiaryStartDate().equals(visit2.getDiaryStartDate());
    }

    public static boolean isLocationChanged(Visit visit1, Visit visit2) {
        // Each of the four coordinates is compared null-aware: both null counts as equal, and only
        // one null counts as changed. For example, a geoX of null against 1.5 returns true, and
        // any single difference is enough.
        return ((visit1.getContactGeoX() != null ? !visit1.getContactGeoX().equals(visit2.getContactGeoX()) : visit2.getContactGeoX() != null) ||
                (visit1.getContactGeoY() != null ? !visit1.getContactGeoY().equals(visit2.getContactGeoY()) : visit2.getContactGeoY() != null) ||
                (visit1.getCachedLatitude() != null ? !visit1.getCachedLatitude().equals(visit2.getCachedLatitude()) : visit2.getCachedLatitude() != null) ||
                (visit1.getCachedLongitude() != null ? !visit1.getCachedLongitude().equals(visit2.getCachedLongitude()) : visit2.getCachedLongitude() != null));
    }

    public static boolean isValidPhoneNumber(String telephoneNumber) {
        // Null and whitespace-only numbers fail; for example, "  " trims to length 0 and returns
        // false.
        if (telephoneNumber == null) return false;
        return (telephoneNumber.trim().length() > 0);
    }

    public static boolean isVisitUpdated(Visit visit, Visit visitFromMem, Context context) {
        // Null first address lines become "", so null and an empty string compare as equal. The
        // contact name gets no such guard, so visit.getContactName() must not be null.
        String addressOne = visitFromMem.getContactAddress1() == null ? "" : visitFromMem.getContactAddress1();
        String visitAddressOne = visit.getContactAddress1() == null ? "" : visit.getContactAddress1();
        return
                !(visit.getContactName().equals(visitFromMem.getContactName())) ||
                !(visitAddressOne.equals(addressOne)) ||
                VisitFunctions.calculateColour(context, visit) != VisitFunctions.calculateColour(context, visitFromMem) ||
                isDateChanged(visit, visitFromMem) ||
                isLocationChanged(visit, visitFromMem);
    }

    public static boolean shouldCloseVisit(Visit visit) {
        if (!visit.isComplete())
            return false;
        SettingStore settingStore = ServiceLocator.getDefault().getInstance(SettingStore.class);
        // A completed visit closes unless the setting is true. An incomplete visit returns false
        // at the check above without reading the store.
        return !settingStore.get(DISABLE_CLOSE_VISIT_ON_COMPLETION_SETTING).getBoolean();
    }
}
