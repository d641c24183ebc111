/*
 * Sends named events to App Center Analytics and always merges in the properties held by the
 * BreadcrumbCrashListener singleton. User name, tenant name and breadcrumb calls pass straight to
 * that same singleton.
 */
package com.lanlevia.core.logging;

import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger
        implements EventTracker {

    @Override
    public void trackEvent(final String eventName) {
        Analytics.trackEvent(eventName, BreadcrumbCrashListener.getInstance().getProperties());
    }

    @Override
    public void trackEventWithProperty(final String eventName, final String key, final String value) {
        // Double-brace initialization builds a mutable HashMap subclass. It has to be mutable
        // because trackEventWithProperties writes the shared properties into the map it receives.
        trackEventWithProperties(eventName, new HashMap<String, String>() {{
            put(key, value);
        }});
    }

    @Override
    public void trackEventWithProperties(final String eventName, Map<String, String> properties) {
        // The caller's map is changed in place, so it must be mutable. Shared properties overwrite
        // caller keys of the same name: a caller ORIGIN=a with a shared ORIGIN=b sends b.
        properties.putAll(BreadcrumbCrashListener.getInstance().getProperties());
        Analytics.trackEvent(eventName, properties);
    }

    @Override
    public void setUserName(String userName) {
        BreadcrumbCrashListener.getInstance().setUserName(userName);
    }

    @Override
    public void setTenantName(String tenantName) {
        BreadcrumbCrashListener.getInstance().setTenantName(tenantName);
    }

    @Override
    public void addBreadcrumb(String userAction) {
        BreadcrumbCrashListener.getInstance().addBreadcrumb(userAction);
    }
}
