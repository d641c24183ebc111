/*
 * Starts App Center analytics and crash reporting for the application, installs a breadcrumb crash
 * listener that is given the application, then advances the chain at once.
 */
package com.lanlevia.startup;

import android.app.Application;
import android.content.Context;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.SequenceStepAdapter;
import com.lanlevia.core.logging.BreadcrumbCrashListener;

public class AppCenterStartup extends SequenceStepAdapter {

    private Application application;

    /**
     * The context must be an Application; any other Context throws ClassCastException here.
     */
    AppCenterStartup(Context context) {
        application = (Application) context;
    }

    @Override
    public void onStepChanged(FormWizard chain, Direction direction) {
        BreadcrumbCrashListener listener = BreadcrumbCrashListener.getInstance();
        listener.setContext(this.application);
        Crashes.setListener(listener);
        AppCenter.start(this.application, "YOUR_APP_CENTER_APP_SECRET", Analytics.class, Crashes.class);
        chain.next();
    }

}
