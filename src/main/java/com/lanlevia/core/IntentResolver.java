/*
 * Turns an implicit broadcast intent into an explicit one aimed at a matching receiver.
 */
package com.lanlevia.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentResolver {
    public static Intent resolveReceiverIntent(Context context, Intent unresolvedIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolvedIntents = pm.queryBroadcastReceivers(unresolvedIntent, 0);
        // Null when no receiver matches.
        if (resolvedIntents.size() == 0) {
            return null;
        }
        // Only the first match is used; the copy keeps the original action and extras and adds
        // that receiver's package and class as its component.
        ResolveInfo intentInfo = resolvedIntents.get(0);
        Intent explicitIntent = new Intent(unresolvedIntent);
        explicitIntent.setComponent(new ComponentName(intentInfo.activityInfo.applicationInfo.packageName, intentInfo.activityInfo.name));
        return explicitIntent;
    }
}
