/*
 * Shared Android notification ids and channel id strings. The seven ids are distinct, so posting a
 * notification under one id replaces only an earlier notification with that same id. Each channel
 * string names the channel a notification is posted to.
 */
package com.lanlevia.common;

public class NotificationConstants {
    public static final int VISIT_RECEIVED_NOTIFICATION_ID = 1;
    public static final int VISIT_RECALLED_NOTIFICATION_ID = 2;
    public static final int VISIT_UPDATED_NOTIFICATION_ID = 3;
    public static final int BULLETIN_RECEIVED_NOTIFICATION_ID = 4;
    public static final int BULLETIN_REMOVED_NOTIFICATION_ID = 5;
    public static final int TM_FOREGROUND_NOTIFICATION_ID = 6;
    public static final int TM_MIGRATION_NOTIFICATION_ID = 7;

    public static final String BACKGROUND_CHANNEL = "NOTIFICATION_CHANNEL_SYSTEM";
    public static final String MIGRATION_CHANNEL = "NOTIFICATION_CHANNEL_MIGRATION";
    public static final String VISIT_CHANNEL = "NOTIFICATION_CHANNEL_VISIT";
    public static final String BULLETIN_CHANNEL = "NOTIFICATION_CHANNEL_BULLETIN";
}
