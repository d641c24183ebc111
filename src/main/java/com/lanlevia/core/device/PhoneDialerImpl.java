/*
 * Opens the system dialer with a number filled in, or shows a phone-unavailable dialog on devices
 * without telephony.
 */
package com.lanlevia.core.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.lanlevia.BaseApplication;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.visits.ui.PhoneUnavailableDialogFragment;

public class PhoneDialerImpl implements PhoneDialer {

    /**
     * The context argument is not used.
     */
    public PhoneDialerImpl(Context context) {
    }

    @Override
    public void dial(BaseActivity activity, String workerNumber) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // A device without a telephony radio cannot place calls.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            PhoneUnavailableDialogFragment.getInstance().show(activity.getSupportFragmentManager(), PhoneUnavailableDialogFragment.TAG);
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. The number is appended to tel: exactly as given.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", workerNumber)));
        // Marks an external activity as active before handing control to the dialer.
        BaseApplication.setExternalActivityActive(true);
        activity.startActivity(dialIntent);
    }
}
