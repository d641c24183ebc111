/*
 * Asks the user to enable or update Google Play services and reports the outcome through the event
 * aggregator. The factory stores a message resource id and a disabled flag as fragment arguments.
 * onCreateDialog reads them to pick the title, the button text and the target of the positive
 * button. That target is the app-details settings screen when services are disabled, or the store
 * listing otherwise. The Cancel button and a back-key press publish a cancel event. A successful
 * launch publishes an error event. onResume closes the dialog as soon as the services report
 * available.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.events.GooglePlayServicesErrorCancelEvent;
import com.lanlevia.forms.events.GooglePlayServicesErrorEvent;

import java.util.List;

public class GooglePlayServicesErrorDialog extends DialogFragment {

	/**
	 * The tag that showEnableGooglePLayServicesDialog uses to add this fragment.
	 */
	public static final String TAG = "GOOGLE_PLAY_SERVICES_ERROR_DIALOG_TAG";

	private static final String MESSAGE_ID = "MESSAGE_ID";
	private static final String GMS_URI = "com.google.android.gms";
	private static final String GMS_URL = "https://play.google.com/store/apps/details?id=" + GMS_URI;
	private static final String PLAY_SERVICES_DISABLED = "PLAY_SERVICES_DISABLED";
  private static final String PACKAGE = "package";

	/**
	 * Values go into fragment arguments rather than fields, so they survive when the system
	 * recreates the fragment.
	 */
	private static GooglePlayServicesErrorDialog newInstance(int messageId, boolean playServicesDisabled) {
		Bundle args = new Bundle();
		args.putInt(MESSAGE_ID, messageId);
		args.putBoolean(PLAY_SERVICES_DISABLED, playServicesDisabled);
		GooglePlayServicesErrorDialog fragment = new GooglePlayServicesErrorDialog();
		fragment.setArguments(args);
		return fragment;
	}

	public static void showEnableGooglePLayServicesDialog(int messageId, FragmentManager fragmentManager, boolean playServicesDisabled) {
		GooglePlayServicesErrorDialog fragment = GooglePlayServicesErrorDialog.newInstance(messageId, playServicesDisabled);
		fragment.show(fragmentManager, GooglePlayServicesErrorDialog.TAG);
	}

	/**
	 * Both the back key and the Cancel button publish the cancel event through here.
	 */
	private void cancelEnable() {
		getEventAggregator().publish(GooglePlayServicesErrorCancelEvent.class, new GooglePlayServicesErrorCancelEvent());
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// This one flag picks the title, the positive-button label and which intent the button
		// fires.
		final boolean playServicesDisabled = args.getBoolean(PLAY_SERVICES_DISABLED);
		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
		builder.setTitle(playServicesDisabled ? R.string.common_google_play_services_enable_title : R.string.common_google_play_services_update_title);
		builder.setMessage(args.getInt(MESSAGE_ID));
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN makes one back press publish once, rather than once
				// for down and again for up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						cancelEnable();
					}
				}
				// Returning false leaves the key unconsumed, so the dialog still does its normal
				// back handling after the event is published.
				return false;
			}
		});
		builder.setPositiveButton(getString(playServicesDisabled ? R.string.forms_location_service_enable : R.string.update),
			new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent;
					if (playServicesDisabled) {
						// Uri.fromParts builds a package-scheme URI for the Play services package,
						// which the app-details settings screen needs to open that app.
						intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts(PACKAGE, GMS_URI, null));
					} else {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GMS_URL));
					}
					// MATCH_DEFAULT_ONLY lists only activities that can take an implicit launch.
					// An empty list means startActivity would fail, so a toast is shown instead.
					List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

					if (list.size() > 0) {
						startActivity(intent);
						// The error event is published only after an activity was actually
						// launched.
						getEventAggregator().publish(GooglePlayServicesErrorEvent.class, new GooglePlayServicesErrorEvent());
					} else {
						Toast.makeText(getActivity(), getString(R.string.forms_action_cannot_be_launched), Toast.LENGTH_LONG).show();
					}
				}
			}
		);
		builder.setNegativeButton(getString(R.string.cancel),
			new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelEnable();
				}
			});

		android.app.Dialog dialog = builder.create();
		// Touching outside does not close the dialog, so the user leaves through a button or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the user comes back, for example from the settings screen, the dialog closes itself
		// if Play services are now available. The check uses the activity that BaseApplication
		// reports as current.
		if (UIUtils.isGooglePlayServiceAvailable(BaseApplication.getCurrentActivity())) {
			dismiss();
		}
	}
}
