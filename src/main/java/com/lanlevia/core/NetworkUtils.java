/*
 * Checks for a connected network before network work and, when none is connected, tells the user
 * with a dialog.
 */
package com.lanlevia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;

public class NetworkUtils {

    /*
     * This requires that the calling Activity/Fragment is already
     * running on the UI thread.
     */
    public static boolean isNetworkAvailableOrAlert(Context context, int titleRes, int messageRes) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service returns false without showing any dialog, unlike the no-connection
        // case below.
        if (connectivityManager == null)
            return false;

        //noinspection deprecation
        NetworkInfo[] array = connectivityManager.getAllNetworkInfo();
        // Returns true as soon as any listed network reports itself connected, whatever its type.
        for (NetworkInfo networkInfo : array) {
            if (networkInfo.isConnected()) {
                return true;
            }
        }

        // Shown only when no network is connected, with the given title and message and an OK
        // button that has no click listener.
        new AlertDialogBuilder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setNegativeButton(R.string.ok, null)
                .show();
        return false;

    }
}
