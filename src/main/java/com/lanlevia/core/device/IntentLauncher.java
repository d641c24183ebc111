/*
 * Helpers for handing an intent to another app. queryActivities lists the matching activities with
 * their labels, grantUriPermissions gives every match access to a URI, and launchResolved or
 * startExternalActivity start an activity after flagging BaseApplication that an external activity
 * is active.
 */
package com.lanlevia.core.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanlevia.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class IntentLauncher {

    public static List<ResolvedApp> queryActivities(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones an implicit startActivity can reach.
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolvedApp> result = new ArrayList<>();
        for (ResolveInfo nfo : activities
        ) {
            CharSequence label = nfo.loadLabel(pm);
            result.add(new ResolvedApp(nfo, label));
        }
        return result;
    }

    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo nfo : activities
        ) {
            // Read and write access are both granted to every matching package, not only to the
            // one that is eventually launched.
            context.grantUriPermission(nfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static void launchResolved(Context context, ResolvedApp resolvedApp, Intent intent, boolean islocalUri) {
        // Works on a copy so the caller's intent is left unchanged; startExternalActivity, by
        // contrast, adds its flags to the intent it is given.
        Intent resolveIntent = new Intent(intent);
        resolveIntent.setComponent(null);
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        ActivityInfo ai = resolvedApp.getResolveInfo().activityInfo;
        // Targeting the chosen activity explicitly bypasses the system chooser.
        resolveIntent.setComponent(new ComponentName(
                ai.applicationInfo.packageName, ai.name));
        // Here only read access is granted, and only when the URI is local.
        if (islocalUri)
            context.grantUriPermission(ai.applicationInfo.packageName, resolveIntent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Set before starting the activity, so the flag is already on when this app is left.
        BaseApplication.setExternalActivityActive(true);
        context.startActivity(resolveIntent);
    }

    public static void startExternalActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        BaseApplication.setExternalActivityActive(true);
        context.startActivity(intent);
    }

    public static class ResolvedApp {

        private final ResolveInfo resolveInfo;
        private final CharSequence label;

        public ResolvedApp(ResolveInfo nfo, CharSequence label) {

            this.resolveInfo = nfo;
            this.label = label;
        }

        public CharSequence getLabel() {
            return label;
        }

        public ResolveInfo getResolveInfo() {
            return resolveInfo;
        }
    }
}
