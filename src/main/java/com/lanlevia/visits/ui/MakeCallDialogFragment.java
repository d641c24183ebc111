/*
 * Shows a dialog listing a visit's phone numbers and dials the one the user taps. call fills a new
 * fragment with the numbers and visit details, and the @State field lets the numbers survive
 * recreation.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.device.PhoneDialer;
import com.lanlevia.visits.entities.Visit;

public class MakeCallDialogFragment extends VisitDialogFragment {

    @State NameValuePairCollection phoneNumbers;
    public static final String TAG = UIUtils.generateTag(MakeCallDialogFragment.class);

    /**
     * When the activity is not visible, the filled fragment is dropped without being shown.
     */
    public static void call(BaseActivity activity, FragmentManager fragmentManager, NameValuePairCollection phoneNumbers, Visit visit, boolean fromVisitList) {
        MakeCallDialogFragment f = new MakeCallDialogFragment();
        f.phoneNumbers = phoneNumbers;
        f.visitGuid = visit.getGuid();
        f.visitReference = visit.getReference();
        f.fromVisitList = fromVisitList;
        if (activity.isVisible())
            f.show(fragmentManager, TAG);
    }

    /**
     * Each label is the pair's value, a space, then its key, in collection order. For example, the
     * key "Home" with the value "0123" becomes "0123 Home".
     */
    private String[] getItems() {
        String[] items = new String[phoneNumbers.size()];
        for (int i = 0; i < phoneNumbers.size(); i++) {
            items[i] = phoneNumbers.get(i).getValue() + " " + phoneNumbers.get(i).getKey();
        }
        return items;
    }

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.make_call_dialog_choose_number);
        // The items follow collection order, so the tapped position maps back to the same pair.
        builder.setItems(getItems(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhoneDialer dialer = ServiceLocator.getDefault().getInstance(PhoneDialer.class);
                // Dials the value of the tapped pair, not its key, and needs the host activity to
                // be a BaseActivity.
                dialer.dial((BaseActivity) getActivity(), phoneNumbers.get(which).getValue());
            }
        });
        return builder.create();
    }
}
