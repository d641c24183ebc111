/*
 * Robolectric tests that drive the capture screen's lookup rows from start to finish. Each test
 * opens a stored form through tap and clicks one row, then acts as the outside party: the location
 * manager, the address search on a LocalServer, or a callback intent sent to RedirectActivity. It
 * then checks the answer in the page's response or in the stored result. tap keeps the activity
 * controller in a static field so the address test can recreate it, while until and find help with
 * polling the looper and searching the view tree.
 */
package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.Direction;
import com.lanlevia.common.StepSequence;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.AddressLookupAnswerValue;
import com.lanlevia.forms.core.ExternalAppAnswer;
import com.lanlevia.forms.core.ExternalAppAnswerValue;
import com.lanlevia.forms.core.LocationAnswerValue;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.shell.ui.RedirectActivity;
import com.lanlevia.startup.ExternalAppResultStep;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * Capture rows whose answer comes from elsewhere: the map screen (the device's location), the
 * address lookup (a postcode searched on the server stand-in, one of the address's postcode
 * options chosen) and an external app answering through its x-callback URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureLookupsTest.DeviceWithPlayServices.class)
public class CaptureLookupsTest {
    /** The device has Google Play services (the map screen opens only then). */
    @Implements(GoogleApiAvailability.class)
    public static class DeviceWithPlayServices {
        /**
         * This shadow is installed for every test in the class, so any check for Play services in
         * the app sees SUCCESS without a real device.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Static because tap is static; each tap call replaces it, and the address test uses it later
     * to recreate the screen.
     */
    private static ActivityController<CaptureActivity> capture;

    @After
    public void tearDown() {
        // Puts back the globals these tests touch: the external-activity flag, the startup
        // sequence that the callback test advances, and the service locator.
        BaseApplication.setExternalActivityActive(false);
        StartupSequence.reset();
        ServiceLocator.build(null);
    }

    /**
     * Opens the form as the home screen does and taps its row at POSITION: location (2), address
     * (3), external app (4); the reading is row 5.
     */
    private static FormFillViewFragment tap(int position) throws Exception {
        IDatabase db = FormsApp.start();
        FormsApp.storeForm(db, 21, "lookups.xml");
        // A new random id is passed on each call, so no two taps share an id.
        capture = CaptureActivityTest.open(UUID.randomUUID());
        FormFillViewFragment page = CaptureActivityTest.page(capture.get());
        shadowOf((ListView) page.getView().findViewById(android.R.id.list)).performItemClick(position);
        // Flushes the work the click posted, so the started activity or the opened dialog can be
        // seen by the caller.
        CaptureActivityTest.settle();
        return page;
    }

    /**
     * Polls at most 50 times, settling between checks, then asserts, so a condition that never
     * holds fails the test instead of hanging it; if done first holds on the third check, only two
     * settles run.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            CaptureActivityTest.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first and root first: the view itself is tested before its children, in child order,
     * and the first match is returned, or null when nothing in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type, Predicate<View> which) {
        if (type.isInstance(view) && which.test(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDevicesLocationIsTheAnswerSavedOnTheMapScreen() throws Exception {
        // Both location permissions are granted before the row is tapped, so the map screen has
        // access to the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ConfigurationInfo openGlEs2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0.
        openGlEs2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(openGlEs2);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS fix at 53.8, -1.55 with 8 m accuracy, stamped with the current time; the asserts
        // below expect these exact coordinates back.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.8);
        fix.setLongitude(-1.55);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        FormFillViewFragment page = tap(2);
        // The row starts the map for a result, and Robolectric records that start without running
        // it, so the recorded intent is replayed into a real LocationCaptureActivity.
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        LocationCaptureActivity map = Robolectric.buildActivity(LocationCaptureActivity.class, intent).setup().get();
        CaptureActivityTest.settle();
        // The save menu item is delivered straight to the capture fragment, so no toolbar has to
        // be laid out.
        map.getSupportFragmentManager().findFragmentById(R.id.formLocationCaptureFragmentContainer)
                .onOptionsItemSelected(new RoboMenuItem(R.id.formCaptureOptionsSaveLocation));
        CaptureActivityTest.settle();

        assertTrue(map.isFinishing());
        LocationAnswerValue where = (LocationAnswerValue) CaptureActivityTest.response(page, "WHERE").getAnswer().getValue();
        assertEquals(53.8, where.getDeviceLocation().getLatitude(), 0);
        assertEquals(-1.55, where.getDeviceLocation().getLongitude(), 0);
        // "gps" is the value of LocationManager.GPS_PROVIDER, the provider of the fix set above.
        assertEquals("gps", where.getDeviceLocation().getLocationProvider());
    }

    @Test
    public void anAddressFoundByItsPostcodeIsStoredWithThePostcodeOptionChosen() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            FormFillViewFragment page = tap(3);
            // The organisation's address service, as the first sync's settings bring it.
            SettingStore settings = ServiceLocator.getDefault().getInstance(SettingStore.class);
            settings.putUser("TM.LOCATIONAPIURL", server.rootUrl().substring(0, server.rootUrl().length() - 1));
            settings.putUser("TM.LOCATIONAPISECURITY", "{\"ClientID\":\"address-client\",\"ClientSecret\":\"address-secret\"}");
            AddressLookupDialogFragment dialog = (AddressLookupDialogFragment) page.getActivity().getSupportFragmentManager()
                    .findFragmentByTag(AddressLookupDialogFragment.TAG);
            View search = dialog.getChildFragmentManager().findFragmentByTag(AddressLookupSearchFragment.TAG).getView();

            ((SearchView) search.findViewById(R.id.searchView)).setQuery("YO1 8RS", true);
            RecyclerView results = search.findViewById(R.id.searchRecyclerView);
            // The search runs asynchronously, so the test waits until the adapter holds the single
            // expected match.
            until(() -> results.getAdapter().getItemCount() == 1);
            // RecyclerView creates its item views only on layout; without measure and layout,
            // findViewsWithText would find nothing to click.
            results.measure(0, 0);
            results.layout(0, 0, 1000, 2000);
            ArrayList<View> address = new ArrayList<>();
            results.findViewsWithText(address, "33 High Street", View.FIND_VIEWS_WITH_TEXT);
            address.get(0).performClick();
            // Clicking the address replaces the search with the manual edit fragment in the
            // dialog's container, which can take several settles.
            until(() -> dialog.getChildFragmentManager().findFragmentById(R.id.containerFragment) instanceof AddressLookupManualEditFragment);
            View edit = dialog.getChildFragmentManager().findFragmentById(R.id.containerFragment).getView();
            CaptureActivityTest.settle();

            // The postcode-options icon (the only plain image with a click handler).
            find(edit, ImageView.class, v -> !(v instanceof ImageButton) && v.hasOnClickListeners()).performClick();
            CaptureActivityTest.settle();
            // The device turns while the options show: the system recreates the screen and its steps.
            capture.recreate();
            CaptureActivityTest.settle();
            page = CaptureActivityTest.page(capture.get());
            AddressLookupDialogFragment turned = (AddressLookupDialogFragment) capture.get().getSupportFragmentManager()
                    .findFragmentByTag(AddressLookupDialogFragment.TAG);
            // After the options icon is clicked, the container's view is the options list itself.
            RecyclerView options = (RecyclerView) turned.getChildFragmentManager().findFragmentById(R.id.containerFragment).getView();
            options.measure(0, 0);
            options.layout(0, 0, 1000, 2000);
            assertEquals(2, options.getChildCount());
            // The second option is chosen, so the stored postcode is YO1 8RT rather than the
            // searched YO1 8RS; this shows the choice made after recreation is the one kept.
            options.getChildAt(1).performClick();
            CaptureActivityTest.settle();
            // The edit fragment's only floating button saves the address into the response.
            find(turned.getChildFragmentManager().findFragmentById(R.id.containerFragment).getView(), FloatingActionButton.class, v -> true).performClick();
            CaptureActivityTest.settle();

            AddressLookupAnswerValue stored = (AddressLookupAnswerValue) CaptureActivityTest.response(page, "ADDRESS").getAnswer().getValue();
            assertEquals("33 High Street", stored.getAddressLine1());
            assertEquals("YO1 8RT", stored.getPostcode());
            assertEquals(53.96, stored.getLatitude(), 0);
            // Once the answer is saved, the dialog no longer sits in the activity's fragment
            // manager.
            assertEquals(null, capture.get().getSupportFragmentManager().findFragmentByTag(AddressLookupDialogFragment.TAG));
        }
    }

    @Test
    public void theExternalAppsCallbackUrlIsTheAnswerAndFillsTheFormsElements() throws Exception {
        FormFillViewFragment page = tap(4);
        Intent launched = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        // The user name filled in.
        assertEquals("meter://read?user=jo&x-success=lanlevia%3A%2F%2Fx-callback-url%2Fsuccess", launched.getDataString());

        // The other app opens its x-callback URL while the form is still open.
        new StartupSequence().next(); // the app's start has run
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("lanlevia://x-callback-url/success?READING=42&DESCRIPTION=Read"));
        // The manifest routes this callback scheme to RedirectActivity, which is then built with
        // the same intent.
        assertEquals(RedirectActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Robolectric.buildActivity(RedirectActivity.class, answer).setup();
        CaptureActivityTest.settle();

        ExternalAppAnswerValue meter = (ExternalAppAnswerValue) CaptureActivityTest.response(page, "METER").getAnswer().getValue();
        assertEquals("Read", meter.getDescription());
        // The callback's READING parameter, 42, is shown in the form's READING element.
        assertEquals("42", CaptureActivityTest.shown(page, "READING"));
    }

    @Test
    public void aCallbackAfterTheAppWasClosedIsSavedToTheFormResultAtTheNextStart() throws Exception {
        tap(4);
        IDatabase db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        // The app was closed while the other app ran: its callback starts the app again, and the
        // start's step saves the answer into the stored result.
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("lanlevia://x-callback-url/success?READING=42&DESCRIPTION=Read"));
        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, answer).setup().get();
        // Without the startup step having run, the redirect hands over to StartupActivity instead
        // of answering the open form.
        assertEquals(StartupActivity.class.getName(), shadowOf(redirect).getNextStartedActivity().getComponent().getClassName());

        // The step is run here as the startup would run it, and it writes the pending answer into
        // the stored result.
        new ExternalAppResultStep(redirect).onStepChanged(new StepSequence(), Direction.Forward);
        CaptureActivityTest.settle();
        FormResultDetailData meter = db.buildQuery(FormResultDetailData.class, "WHERE FRD_FEL_ID = ?", 3).get(0);
        ExternalAppAnswer saved = new ExternalAppAnswer();
        // The stored string is parsed back into an answer so that its fields can be checked.
        saved.setAsString(meter.getValue());
        assertEquals("Read", ((ExternalAppAnswerValue) saved.getValue()).getDescription());
        assertTrue(((ExternalAppAnswerValue) saved.getValue()).isAppKilled());
        // The preferences file that held the pending callback is left empty once the step has
        // saved it.
        assertEquals(0, redirect.getSharedPreferences("ExternalAppPrefsFile", Context.MODE_PRIVATE).getAll().size());
    }
}
