/*
 * Routes URI strings to an IActionLauncher. Lanlevia-scheme URIs go to form capture or folio
 * display, chosen by host and last path segment. Any other scheme opens an external ACTION_VIEW
 * activity, and each case that cannot be routed ends in showLaunchError. Starting an external
 * activity also marks BaseApplication as having an external activity active, and publishes
 * FolioAccessed(true) on the EventAggregator obtained from ServiceLocator.
 */
package com.lanlevia.core;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.ui.IActionLauncher;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.events.FolioAccessed;

import di.ServiceLocator;

public class DeepLinkHandler {
    public static final String URI_SCHEME_LANLEVIA = "lanlevia";
    public static final String URI_HOST_FOLIO = "folio";
    public static final String URI_PATH_FOLIO = "show";
    private static final String URI_HOST_FORMS = "forms";
    private static final String URI_PATH_FORMS = "capture";
    public static final String FORM_URI_BASE = URI_SCHEME_LANLEVIA + "://" + URI_HOST_FORMS + "/" + URI_PATH_FORMS + "/";
    public static final String FOLIO_URI_BASE = URI_SCHEME_LANLEVIA + "://" + URI_HOST_FOLIO + "/" + URI_PATH_FOLIO + "?folioname=";
    public static final String URI_FOLIO_QUERY = "folioname";
    public static final String URI_FORM_QUERY = "formname";

    public static String getQueryParam(Uri uri, String name) {
        // The name set is checked first, so a parameter that is absent yields null.
        return uri.getQueryParameterNames().contains(name) ? uri.getQueryParameter(name) : null;
    }

    public static boolean isFolioLink(Uri uri) {
        return (uri != null && uri.getScheme() != null)
                && uri.getScheme().equals(URI_SCHEME_LANLEVIA)
                && uri.getHost() != null
                && uri.getHost().equals(URI_HOST_FOLIO)
                && uri.getLastPathSegment() != null
                && uri.getLastPathSegment().equals(URI_PATH_FOLIO);
    }

    public static void openUri(String uriString, IActionLauncher launcher) {
        dispatchUri(uriString, launcher, false);
    }

    /**
     * When isFormSearch is true, any forms-host URI launches a form; otherwise its last path
     * segment must be capture.
     */
    public static void dispatchUri(String uriString, IActionLauncher launcher, boolean isFormSearch) {
        Uri uri = Uri.parse(uriString);
        // If there is no scheme or host, don't proceed.
        if (uri.getScheme() == null || uri.getHost() == null) {
            launcher.showLaunchError();
            return;
        }
        // Scheme and host comparisons are case-sensitive; any other scheme, such as https, is
        // handed to the system.
        if (!uri.getScheme().equals(URI_SCHEME_LANLEVIA))
            launchExternal(uri, launcher);
        else if (uri.getHost().equals(URI_HOST_FORMS)) {
            if (isFormSearch || (URI_PATH_FORMS.equals(uri.getLastPathSegment())))
                launcher.launchForm(uri.toString());
            else launcher.showLaunchError();
        } else if (uri.getHost().equals(URI_HOST_FOLIO) && URI_PATH_FOLIO.equals(uri.getLastPathSegment())) {
            // A missing or empty folioname reports an error instead of launching an unnamed folio.
            String folioName = getQueryParam(uri, URI_FOLIO_QUERY);
            if (!StringUtils.isEmpty(folioName))
                launcher.launchFolio(folioName);
            else
                launcher.showLaunchError();
        } else launcher.showLaunchError();
    }

    private static void launchExternal(Uri uri, IActionLauncher launcher) {
        Context context = launcher.getContext();
        if (startExternalView(uri, context)) launcher.externalActionLaunched();
        else launcher.showLaunchError();
    }

    /**
     * Returns false and starts nothing when no installed activity resolves the intent; otherwise
     * it starts that activity with the form slide animations and returns true.
     */
    public static boolean startExternalView(Uri uri, Context context) {
        boolean canHandle = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null)
            canHandle = false;
        else {
            BaseApplication.setExternalActivityActive(true);
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, R.anim.form_slide_in_right, R.anim.form_slide_out_left).toBundle());
            // The event is published after startActivity returns, for any external URI, not only
            // folio links.
            EventAggregator eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
            eventAggregator.publish(FolioAccessed.class, new FolioAccessed(true));
        }
        return canHandle;
    }

}
