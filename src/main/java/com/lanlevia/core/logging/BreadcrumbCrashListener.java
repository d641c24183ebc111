/*
 * A single process-wide App Center crash listener that also holds the analytics properties and
 * sets the App Center user ID. When a crash report is built, it attaches the breadcrumb text
 * stored in default shared preferences. Before each report is sent, it issues a flush request
 * through ServiceHelper, and addBreadcrumb issues save requests the same way. setContext must be
 * called before a report is built, because getErrorAttachments reads preferences through that
 * Context.
 */
package com.lanlevia.core.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.core.service.SaveBreadcrumbRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BreadcrumbCrashListener extends AbstractCrashesListener {

    public static final String APP_CENTER_BREADCRUMBS = "APP_CENTER_BREADCRUMBS";
    private static final String USER_ID_FORMAT = "%s@%s";
    /**
     * This instance is created on the first getInstance call and kept in a static field. It
     * therefore holds whatever Context setContext was given.
     */
    @SuppressLint("StaticFieldLeak")
    private static BreadcrumbCrashListener sharedInstance;

    /**
     * getProperties returns this map itself rather than a copy. An addProperty call therefore
     * shows up in every later AnalyticsLogger event.
     */
    private Map<String, String> properties = new HashMap<>();
    private Context context;

    private ServiceHelper serviceHelper = new ServiceHelper(false);
    private String userName;
    private String tenantName;

    public static BreadcrumbCrashListener getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BreadcrumbCrashListener();
        }
        return sharedInstance;
    }

    // Attaches the stored breadcrumbs, if any, to the crash report.
    @Override
    public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
        // The empty default and the check below mean that no attachment is added when nothing was
        // stored.
        String breadcrumbs = PreferenceManager.getDefaultSharedPreferences(context).getString(APP_CENTER_BREADCRUMBS, "");
        if (breadcrumbs.equals("")) return null;

        ErrorAttachmentLog breadcrumbLog = ErrorAttachmentLog.attachmentWithText(breadcrumbs, "crash_log.txt");
        return Collections.singletonList(breadcrumbLog);
    }

    @Override
    public void onBeforeSending(ErrorReport errorReport) {
        super.onBeforeSending(errorReport);
        // The flush request goes out for every report about to be sent, whether or not breadcrumbs
        // were attached.
        this.flushBreadcrumbs();
    }

    public void addProperty(String key, String value) {
        this.properties.put(key, value);
    }

    Map<String, String> getProperties() {
        return this.properties;
    }

    void addBreadcrumb(String breadcrumb) {
        this.serviceHelper.sendRequest(new SaveBreadcrumbRequest(breadcrumb), null, null);
    }

    private void flushBreadcrumbs() {
        this.serviceHelper.sendRequest(new SaveBreadcrumbRequest(true), null, null);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
        // The ID is rebuilt from both fields, so until the other one is set it contains the text
        // null. For example, setUserName("u1") alone gives "u1@null".
        AppCenter.setUserId(String.format(USER_ID_FORMAT, this.userName, this.tenantName));
    }

    public void setUserName(String userName) {
        this.userName = userName;
        AppCenter.setUserId(String.format(USER_ID_FORMAT, this.userName, this.tenantName));
    }
}
