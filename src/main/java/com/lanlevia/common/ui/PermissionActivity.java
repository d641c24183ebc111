/*
 * Shows a transparent, titleless activity that asks the system for the permissions named in its
 * intent extras. It hands the grant map to the PermissionHandler from ServiceLocator and then
 * closes itself.
 */
package com.lanlevia.common.ui;

import android.os.Bundle;
import android.view.Window;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import com.lanlevia.R;

import di.ServiceLocator;

public class PermissionActivity extends AppCompatActivity {

	public static String PERMISSIONS_KEY = "Permissions";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transparent_activity);

		// The extras must carry a string array under PERMISSIONS_KEY; if the intent has no extras,
		// getExtras returns null and this throws.
		final String[] permissions = getIntent().getExtras().getStringArray(PERMISSIONS_KEY);
		final PermissionHandler permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);

		registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
			// Passing zero for both animations means the transparent screen closes with no visible
			// transition.
			overridePendingTransition(0, 0);
			permissionHandler.handlePermissionsResult(result);
			finish();
		}).launch(permissions);
	}

	@Override
	public void onBackPressed() {
		// no action
	}
}
