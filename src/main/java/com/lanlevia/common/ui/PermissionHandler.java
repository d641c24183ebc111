/*
 * Runs the app's camera and location permission flow. Each request first checks whether the
 * permission is already granted, which clears the stored "declined" flag and runs the granted
 * callback. Otherwise it checks whether the user chose "don't ask again", which runs the denied
 * callback. If neither, it shows either a rationale dialog or PermissionActivity. The activity's
 * result comes back through handlePermissionsResult, which uses the callbacks stored by the most
 * recent request. So the activity must reach this same instance, and a newer request replaces the
 * callbacks of an earlier one. A denied camera request also shows a snackbar linking to the app's
 * settings.
 */
package com.lanlevia.common.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.lanlevia.R;
import com.lanlevia.core.VoidAction;

import java.util.Map;
import java.util.function.BooleanSupplier;

public class PermissionHandler {

	/**
	 * This is the URI scheme used to open this app's details screen in system settings.
	 */
	private static final String PACKAGE = "package";
	public static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
	/**
	 * This preference key is set to true by "don't ask again" and removed once the permission is
	 * granted.
	 */
	private static final String CAMERA_PERMISSION_DECLINED_PREF_NAME = "camera_permission_declined";
	public static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
	private static final String LOCATION_PERMISSION_DECLINED_PREF_NAME = "location_permission_declined";

	private final ScreenRotationHelper screenRotationHelper;
	private VoidAction grantedCallback;
	private VoidAction deniedCallback;

	public PermissionHandler(ScreenRotationHelper screenRotationHelper) {
		this.screenRotationHelper = screenRotationHelper;
	}

	/**
	 * Allow opens PermissionActivity. Cancel closes the dialog and runs no callback. "Don't ask
	 * again" stores the flag, cancels the dialog and runs the deniedCallback field set by the
	 * latest request.
	 */
	private AlertDialog.Builder buildDialog(Context context, int message, String[] permissions, String prefName) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.permission_request)
				.setMessage(message)
				.setPositiveButton(R.string.permission_allow, (dialog, which) -> startPermissionActivity(context, permissions))
				.setNegativeButton(R.string.permission_cancel, null)
				.setNeutralButton(R.string.permission_dont_ask_again, (dialog, which) -> {
					PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(prefName, true).apply();
					dialog.cancel();
					deniedCallback.execute();
				});
	}

	private boolean isPermissionGranted(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private void startPermissionActivity(Context context, String[] permissions) {
		final Intent intent = new Intent(context, PermissionActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(PermissionActivity.PERMISSIONS_KEY, permissions);
		context.startActivity(intent);
	}

	private void requestPermission(@NonNull Context context, String[] permissions,
								   String preferenceKey,  BooleanSupplier isPermissionGranted,
								   BooleanSupplier shouldShowRequestPermissionRationale,
								   IPermissionDialogBuilder permissionDialogBuilder,
								   VoidAction grantedCallback, VoidAction deniedCallback) {

		// The callbacks are kept in fields so handlePermissionsResult and the dialog's neutral
		// button can reach them later.
		this.grantedCallback = grantedCallback;
		this.deniedCallback = deniedCallback;

		if (isPermissionGranted.getAsBoolean()) {
			// Clearing the flag on a grant means a later revoke will prompt again instead of being
			// treated as "don't ask again".
			PreferenceManager.getDefaultSharedPreferences(context).edit().remove(preferenceKey).apply();
			grantedCallback.execute();
			return;
		} else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preferenceKey, false)) {
			deniedCallback.execute();
			return;
		}

		// When the system asks for a rationale, the dialog is shown first; otherwise the system
		// prompt opens straight away.
		if (shouldShowRequestPermissionRationale.getAsBoolean()) {
			permissionDialogBuilder.getBuilder().show();
		} else {
			startPermissionActivity(context, permissions);
		}
	}

	/**
	 * The activity's layout must contain commonBaseCoordinatorLayout, because the snackbar is
	 * attached to that view.
	 */
	private void showPermissionsSnackBar(Activity activity, int message) {
		final CharSequence messageText =
				UIUtils.getColouredText(activity, activity.getString(message), R.color.white);

		final Snackbar snackbar =
				Snackbar.make(activity.findViewById(R.id.commonBaseCoordinatorLayout), messageText, BaseTransientBottomBar.LENGTH_LONG);

		// The Settings action opens the system details screen for this app's package.
		snackbar.setAction(R.string.shell_settings, (view) -> {
			final Intent i = new Intent();
			i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			i.setData(Uri.fromParts(PACKAGE, activity.getPackageName(), null));
			activity.startActivity(i);
		});
		snackbar.show();
		// The screen orientation is restored once the snackbar is showing.
		screenRotationHelper.restoreOrientation();
	}

	public void handlePermissionsResult(Map<String, Boolean> grantResults) {
		final boolean granted;
		// A result that contains the camera key is treated as a camera request, and any other
		// result as a location request. Boolean.TRUE.equals and the null checks below cover map
		// values that are null.
		if (grantResults.containsKey(Manifest.permission.CAMERA)) {
			granted = Boolean.TRUE.equals(grantResults.getOrDefault(Manifest.permission.CAMERA, false));
		} else {
			final Boolean fineLocationGranted = grantResults.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false);
			final Boolean coarseLocationGranted = grantResults.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false);
			// Either location grant counts; for example, fine false and coarse true gives granted.
			granted = (fineLocationGranted != null && fineLocationGranted)
					|| (coarseLocationGranted != null && coarseLocationGranted);
		}

		// A request must have stored the callbacks first; if none was made, they are null and this
		// throws.
		if (granted) {
			grantedCallback.execute();
		} else {
			deniedCallback.execute();
		}
	}

	public boolean hasCameraPermission(Context context) {
		return isPermissionGranted(context, Manifest.permission.CAMERA);
	}

	public boolean hasCoarseLocationPermission(Context context) {
		return isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public boolean hasFineLocationPermission(Context context) {
		return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public void requestCameraPermission(@NonNull Context context, VoidAction grantedCallback, VoidAction deniedCallback) {
		final String[] permissions = {Manifest.permission.CAMERA};
		// The rationale lambda casts context to Activity, so the context must be an Activity
		// whenever neither the grant check nor the declined flag ends the request early.
		// grantedCallback is called without a null check.
		requestPermission(
				context, permissions, CAMERA_PERMISSION_DECLINED_PREF_NAME,
				() -> ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED,
				() -> ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA),
				() -> buildDialog(context, R.string.permission_request_camera, permissions, CAMERA_PERMISSION_DECLINED_PREF_NAME),
				grantedCallback,
				() -> {
					showPermissionsSnackBar((Activity) context, R.string.camera_permission_message);
					if (deniedCallback != null) {
						deniedCallback.execute();
					}
				});
	}

	public void requestLocationPermission(@NonNull Context context, VoidAction grantedCallback, VoidAction deniedCallback) {
		final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		requestPermission(
				context, permissions, LOCATION_PERMISSION_DECLINED_PREF_NAME,
				() -> hasFineLocationPermission(context) || hasCoarseLocationPermission(context),
				() -> ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION),
				() -> buildDialog(context, R.string.permission_request_location, permissions, LOCATION_PERMISSION_DECLINED_PREF_NAME),
				grantedCallback,
				() -> {
					if (deniedCallback != null) {
						deniedCallback.execute();
					}
				});
	}

	public void setMapViewLocation(GoogleMap googleMap, Activity activity, boolean useMyLocation) {
		// setMyLocationEnabled needs a location permission, so without one the call is skipped and
		// the layer stays as it was.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			googleMap.setMyLocationEnabled(useMyLocation);
		}
	}

	/**
	 * This lets requestPermission build the dialog lazily, only when a rationale is needed; it is
	 * supplied as a lambda.
	 */
	private interface IPermissionDialogBuilder {
		AlertDialog.Builder getBuilder();
	}
}
