/*
 * A contract for analytics events with optional string properties, user and tenant identity, and
 * breadcrumbs. AnalyticsLogger implements it.
 */
package com.lanlevia.core.logging;

import java.util.Map;

public interface EventTracker {
    void trackEvent(String eventName);
    void setUserName(String userName);
    void addBreadcrumb(String userAction);
    void setTenantName(String tenantName);
    void trackEventWithProperty(String eventName, String key, String value);
    void trackEventWithProperties(String eventName, Map<String, String> properties);
}
