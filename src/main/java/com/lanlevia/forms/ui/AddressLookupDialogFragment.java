/*
 * Hosts the address lookup flow in a dialog whose inner screens are child fragments placed in one
 * container. On first creation it puts the search fragment, built from this dialog's own
 * arguments, into that container. Back pops the child back stack before it closes the dialog.
 * Tablets get the base class's dialog, and other devices get a full dialog in the app theme.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;

public class AddressLookupDialogFragment extends BaseFormDialogFragment {

    public static final String TAG = UIUtils.generateTag(AddressLookupDialogFragment.class);

    /**
     * The arguments are handed on unchanged to the search fragment in onViewCreated.
     */
    public static AddressLookupDialogFragment createInstance(Bundle arguments){
        AddressLookupDialogFragment result = new AddressLookupDialogFragment();
        result.setArguments(arguments);
        return result;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment instance is not kept across configuration changes; the system recreates it
        // from its arguments.
        setRetainInstance(false);

        Dialog dialog;

        if (UIUtils.isTablet(getBaseActivity())) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getBaseActivity(), R.style.Theme_LanleVia);
        }

        // Touches outside the window do not cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window resizes for the soft keyboard so the lookup's input fields are not covered.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Back is acted on at key-up only. It pops the child back stack via popBackStackImmediate() while entries
        // remain, and dismisses the dialog only when none are left.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key-down of Back returns false and falls through. Consuming the key-up keeps the
                // dialog's default Back handling from cancelling it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                        getChildFragmentManager().popBackStackImmediate();
                    } else {
                        dismiss();
                    }

                    return true;
                }

                return false;
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.address_lookup_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation the child fragment manager restores the existing child, so replacing it
        // again would discard the restored screen.
        if (savedInstanceState != null) return;

        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerFragment, AddressLookupSearchFragment.getInstance(getArguments()), AddressLookupSearchFragment.TAG)
                .commit();
    }

}
