/*
 * Hosts authorization requests for AuthFlow. On creation it takes the AuthFlow from the default
 * ServiceLocator and hands it a launcher that starts activities for a result, leaving the
 * launching to AuthFlow. When the launched activity returns, this activity finishes; a RESULT_OK
 * ends the flow through stopAuth, while any other result calls startAuth again.
 */
package com.lanlevia.core.device.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.lanlevia.core.device.AuthFlow;
import di.ServiceLocator;

public class DeviceAuthenticationActivity extends AppCompatActivity {

    private AuthFlow deviceAuthenticationManager;
    private ActivityResultLauncher<Intent> authorizationRequestLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        ServiceLocator serviceLocator = ServiceLocator.getDefault();

        deviceAuthenticationManager = serviceLocator.getInstance(AuthFlow.class);

        authorizationRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            finish();

            if (result.getResultCode() == Activity.RESULT_OK) {
                // Zero for both animations lets the close on success happen without a visible
                // transition.
                overridePendingTransition(0, 0);
                deviceAuthenticationManager.stopAuth();
            } else {
                deviceAuthenticationManager.startAuth();
            }
        });

        deviceAuthenticationManager.registerLauncher(authorizationRequestLauncher);

        // An alpha of 1 out of 255 leaves the window almost fully transparent.
        getWindow().getDecorView().setBackgroundColor(Color.argb(1, 1, 1, 1));
    }

}
