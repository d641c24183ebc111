/*
 * Runs the two-way sync against LocalServer in an app started the way StartupActivity's steps
 * start it. dispatch sends any Request through the RequestDispatcher and idles the main looper
 * until the callback answers. startApp, startAppAndSync, dispatch and otherDeviceSends are public
 * static so other tests can build the same app; SendMessageTest uses startApp. The tests expect
 * several things. The first sync downloads only user 1's activity rows and a folio blob equal to
 * the file on disk. A queued update goes up with the next sync. A sync with nothing new leaves the
 * anchor sum and row count unchanged. A change sent by another subscriber is applied without the
 * field the server's schema lacks.
 */
package com.lanlevia.common.service.sync;

import com.lanlevia.AppLaunchTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanlevia.client.IActivationService;
import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.messages.ActivationVerifyResponse;
import com.lanlevia.shell.service.LoginRequest;
import com.lanlevia.shell.service.LoginResponse;
import com.lanlevia.shell.service.LoginResult;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.Response;
import com.lanlevia.folio.data.FolioData;
import com.lanlevia.requiresattention.service.UpdateActivityUserDataRequest;
import com.lanlevia.startup.ActivationFlow;
import com.lanlevia.startup.ActivityStartup;
import com.lanlevia.startup.AppStartupRegistrar;
import com.lanlevia.startup.ContainerSetupStep;
import com.lanlevia.startup.DatabaseSchemaTask;
import com.lanlevia.startup.KeyFileEncryptionStep;
import com.lanlevia.startup.ModuleLoadingTask;
import com.lanlevia.syncrouter.ISyncClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import devicekeystore.AndroidKeyStoreProvider;
import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The two-way sync as the app runs it: the container and schema the start builds, a signed-in
 * user, SyncRequest through the dispatcher to the sync client and the server stand-in over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoWaySyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private IDatabase db;

    /**
     * Every method is empty, so steps driven by onStepChanged below run their own work while their
     * calls back to the wizard do nothing.
     */
    static final FormWizard WIZARD = new FormWizard() {
        public void setOnFailure(MessageHandler<FormWizard> listener) { }
        public void setOnSuccess(MessageHandler<FormWizard> listener) { }
        public void next() { }
        public void previous() { }
        public void cancel() { }
    };

    /** The start's registrations, then the schema and sign-in, as StartupActivity's steps make them. */
    public static void startApp(Application app, LocalServer server, String user, String password) throws InterruptedException {
        // The order is fixed: the keystore provider first, then the container, then the flows that
        // register into it.
        AndroidKeyStoreProvider.install();
        // Runs the step as if the wizard had moved forward, which fills the default ServiceLocator
        // the later lines read from.
        new ContainerSetupStep(app).onStepChanged(WIZARD, Direction.Forward);
        AppLaunchTest.skipIntegrityCheck();
        // The anonymous subclasses call initialiseOnce from an instance initialiser, with null
        // given to the constructor.
        new ActivationFlow(null) { { initialiseOnce(); } };
        new ActivityStartup(null) { { initialiseOnce(); } };
        // What the configuration screen and ActivationFlow do with the address typed in.
        IActivationService activation = ServiceLocator.getDefault().getInstance(IActivationService.class);
        ActivationVerifyResponse verified = activation.verifyActivationCode(server.host(), LocalServer.INSTANCE, false);
        // Activation uses the verified response's mode, URL, client id, native flag and device-ID
        // flag, so verification must succeed first.
        assertTrue(verified.isSuccess());
        activation.activateDevice(server.host(), LocalServer.INSTANCE, false, "-", verified.isNativeActivation(), verified.getGenerateDeviceID(),
                new AuthenticationSettings(verified.getAuthenticationMode(), verified.getAuthenticationUrl(), verified.getAuthenticationClientId()));
        // The device name an approved activation hands on (RemoteActivationService.applyDeviceName).
        ServiceLocator.getDefault().getInstance(ExternalApp.class).setDeviceName("TESTDEVICE");
        // Sign-in comes after activation and the device name, and must answer OK before the
        // key-file step runs.
        LoginResponse login = dispatch(new LoginRequest(user, password));
        assertEquals(LoginResult.OK, login.getResult());
        new KeyFileEncryptionStep(null).onStepChanged(WIZARD, Direction.Forward);
        // runInBackground(null) is called directly, so module loading and then the schema are done
        // on this thread before the registrar runs.
        new ModuleLoadingTask(null) { { initialiseOnce(); runInBackground(null); } };
        new DatabaseSchemaTask(null) { { initialiseOnce(); runInBackground(null); } };
        new AppStartupRegistrar() { { initialiseOnce(); } };
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        startApp(app, server, "alice", "alice123");
        db = ServiceLocator.getDefault().getInstance(IDatabase.class);
    }

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    /** The start with alice signed in, then the first sync as the signed-in user, as the screens find it. */
    public static void startAppAndSync(LocalServer server) throws InterruptedException {
        startApp(RuntimeEnvironment.getApplication(), server, "alice", "alice123");
        // The sync client needs the signed-in user's id before any sync.
        ServiceLocator.getDefault().getInstance(ISyncClient.class).setUserId(
                ServiceLocator.getDefault().getInstance(IUserService.class).getUser().getUserID());
        dispatch(new SyncRequest(SyncMode.Both));
    }

    /**
     * The callback stores the error if there is one, otherwise the response. It polls up to 400
     * times 25 ms (about 10 s). An error becomes an AssertionError and no answer fails "no
     * answer". The unchecked cast trusts the caller's R; a wrong type fails only where the result
     * is used.
     */
    public static <R extends Response> R dispatch(Request request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        ServiceLocator.getDefault().getInstance(RequestDispatcher.class).dispatch(request,
                (response, req, ex) -> result.set(ex != null ? ex : response));
        for (int i = 0; i < 400 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (result.get() instanceof Exception) throw new AssertionError((Exception) result.get());
        assertNotNull("no answer", result.get());
        @SuppressWarnings("unchecked") R r = (R) result.get();
        return r;
    }

    /**
     * The argument is appended after "SELECT COUNT(*) FROM ", so it may carry a WHERE clause, e.g.
     * "AC_ACTIVITY_USER WHERE ACU_USR_ID <> 1".
     */
    private int count(String sql) {
        return db.executeScalar("SELECT COUNT(*) FROM " + sql);
    }

    /**
     * Adds the three anchor columns over every SY_ANCHOR row into one number that grows as syncs
     * advance.
     */
    private int anchors() {
        return db.executeScalar("SELECT SUM(ANC_P1 + ANC_P2 + ANC_P3) FROM SY_ANCHOR");
    }

    @Test
    public void syncDownloadsRowsUploadsChangesAndAdvancesItsAnchors() throws Exception {
        ISyncClient client = ServiceLocator.getDefault().getInstance(ISyncClient.class);
        client.setUserId(ServiceLocator.getDefault().getInstance(IUserService.class).getUser().getUserID());

        SyncResponse first = dispatch(new SyncRequest(SyncMode.Both));
        assertTrue(first.isSuccess());
        int activities = count("AC_ACTIVITY_USER");
        assertTrue(activities > 0);
        // Every downloaded activity row must belong to user 1, the signed-in user.
        assertEquals(0, count("AC_ACTIVITY_USER WHERE ACU_USR_ID <> 1"));
        // The folio's data came as SHA-256-checked blob chunks.
        FolioData folio = db.query(FolioData.class, "SELECT * FROM FO_ITEM").get(0);
        // The path is relative to the working directory; the whole blob must equal the file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/blobs/previous-survey.html")),
                db.getBlob(folio, FolioData.class, "getData").readAllBytes());

        // Requires attention: marking an activity done is queued and goes up with the next sync.
        String activity = "88B24339-27C9-5F91-A5B0-3A80024AC34D";
        dispatch(new UpdateActivityUserDataRequest(UUID.fromString(activity)));
        // The second sync uploads the queued change. The server's AC_ACTIVITY_USER row keyed
        // 43AB5AF6-… must then have ACU_LAST_COMPLETED set.
        assertTrue(((SyncResponse) dispatch(new SyncRequest(SyncMode.Both))).isSuccess());
        assertNotNull(server.store().table("AC_ACTIVITY_USER").rows
                .get("43AB5AF6-E2E0-57A7-A714-AB0AEF577C7D").get("ACU_LAST_COMPLETED"));

        int anchors = anchors();
        assertTrue(anchors > 0);
        // A third sync with nothing new must leave the anchors and the row count as they were, so
        // nothing is downloaded twice.
        assertTrue(((SyncResponse) dispatch(new SyncRequest(SyncMode.Both))).isSuccess());
        assertEquals(anchors, anchors());
        assertEquals(activities, count("AC_ACTIVITY_USER"));
    }

    /** Another device of the user sends a change with a field the server's schema lacks. */
    public static void otherDeviceSends(LocalServer server, String json) throws Exception {
        // Posts straight to the server's /in endpoint with alice's Basic credentials and a JSON
        // body, expecting HTTP 200.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + server.host() + "/tms/services/tms/SyncService.svc/in").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("alice:alice123".getBytes()));
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void fieldsTheServerSchemaLacksAreDroppedAndTheRestApplied() throws Exception {
        // The user id is set to 1 directly instead of being read from the user service.
        ServiceLocator.getDefault().getInstance(ISyncClient.class).setUserId(1);
        assertTrue(((SyncResponse) dispatch(new SyncRequest(SyncMode.Both))).isSuccess());
        // Subscriber OTHER sends one UPDATE to TM_INBOX. fn and fv pair by position, so IBX_MOOD
        // carries "glad", the field the server's schema lacks.
        otherDeviceSends(server, "{\"subid\":\"OTHER\",\"usrid\":1,\"txns\":[{\"table\":\"TM_INBOX\",\"txnType\":\"UPDATE\",\"priority\":2,\"obqid\":1,"
                + "\"fn\":[\"IBX_GUID\",\"IBX_SUBJECT\",\"IBX_MOOD\"],\"fv\":[\"68593A68-00ED-59F1-B525-2E35A53FC0A3\",\"Office open on Friday\",\"glad\"]}]}");

        assertTrue(((SyncResponse) dispatch(new SyncRequest(SyncMode.Both))).isSuccess());
        // After the next sync exactly one row has the new subject, so the rest of the change was
        // applied despite the dropped field.
        assertEquals(1, count("TM_INBOX WHERE IBX_SUBJECT = 'Office open on Friday'"));
    }
}
