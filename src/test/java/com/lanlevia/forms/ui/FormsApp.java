package com.lanlevia.forms.ui;

import android.content.Context;

import com.lanlevia.client.IActivationService;
import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.AndroidResources;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.VisitLexemeFormatter;
import com.lanlevia.core.logging.AppLogger;
import com.lanlevia.core.logging.LogcatLogger;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.ISQLiteAdapter;
import com.lanlevia.core.data.sqlite.SQLiteAdapter;
import com.lanlevia.forms.Status;
import com.lanlevia.forms.core.FormsTestSupport;
import com.lanlevia.forms.data.FormData;
import com.lanlevia.forms.data.FormVersionData;
import com.lanlevia.secure.CryptoManager;
import com.lanlevia.secure.SecureStore;
import com.lanlevia.shell.service.User;
import com.lanlevia.startup.ActivationFlow;
import com.lanlevia.startup.ActivityStartup;
import com.lanlevia.startup.AppStartupRegistrar;
import com.lanlevia.startup.BaseStartupStep;
import com.lanlevia.startup.DatabaseSchemaTask;
import com.lanlevia.startup.ModuleLoadingTask;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import authentication.AuthenticationMode;
import java.util.UUID;

import devicekeystore.AndroidKeyStoreProvider;
import di.ServiceLocator;

/**
 * The container as the app's start builds it: the container step's registrations, those of the
 * activation and activity steps, the schema task and the modules ModuleLoader loads; then a
 * signed-in user. Forms are stored as the sync delivers them (FB_FORM and a published version).
 */
public final class FormsApp {
    private FormsApp() {
    }

    static IDatabase start() {
        Context app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        // ContainerSetupStep's registrations; the test begins behind the start's integrity check,
        // which it schedules.
        ServiceLocator container = new ServiceLocator();
        container.registerInstance(Context.class, app);
        container.registerType(AppLogger.class, LogcatLogger.class);
        ServiceLocator.build(container);
        SettingsHolder.setSettings(new AndroidResources(app));
        FormatterHolder.setFormatter(new VisitLexemeFormatter(app));
        try {
            initialise(new ActivationFlow(null));
            initialise(new ActivityStartup(null));
            // The database without the key file step's key: the app's plain adapter.
            ServiceLocator.getDefault().registerInstance(ISQLiteAdapter.class, new SQLiteAdapter(app));
            DatabaseSchemaTask schema = new DatabaseSchemaTask(null);
            ModuleLoadingTask modules = new ModuleLoadingTask(null);
            initialise(schema);
            initialise(modules);
            run(modules);
            run(schema);
            // A device activated against this machine, as the activation step leaves it.
            ServiceLocator.getDefault().getInstance(IActivationService.class).activateDevice("127.0.0.1", "TEST", false, "1",
                    true, AvailabilityState.Enabled, new AuthenticationSettings(AuthenticationMode.Basic, null, null));
            initialise(new AppStartupRegistrar());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ((com.lanlevia.shell.service.UserService) ServiceLocator.getDefault().getInstance(IUserService.class))
                .setUser(new User(7, "jo", "pw", "Jo", "Smith", null, "tab-1"));
        // The key file step on a device with no secure store: the key that document blobs are
        // encrypted under.
        ServiceLocator.getDefault().getInstance(SecureStore.class).initialize();
        ServiceLocator.getDefault().getInstance(CryptoManager.class).createKey();
        IDatabase db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        // The tables that the first sync creates from the server stand-in's definitions.
        for (String table : new String[] {"35_AB_APPLICATION_FORM", "37_AB_APPLICATION_FOLIO", "40_TM_LIST", "41_TM_LIST_ITEM", "44_TM_LIST_ITEM_PROPERTIES"}) {
            syncedTable(db, table);
        }
        return db;
    }

    private static void syncedTable(IDatabase db, String file) {
        try {
            JsonObject table = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("stubs/server/data/tables/" + file + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
            db.execute("CREATE TABLE IF NOT EXISTS " + table.get("table").getAsString() + " ("
                    + String.join(", ", table.getAsJsonObject("columns").keySet()) + ")");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the server stand-in's rows of a synced table (e.g. "40_TM_LIST"), as the first sync brings them down. */
    static void syncedRows(IDatabase db, String file) {
        try {
            JsonObject table = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("stubs/server/data/tables/" + file + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
            for (com.google.gson.JsonElement row : table.getAsJsonArray("rows")) {
                java.util.Set<String> columns = row.getAsJsonObject().keySet();
                java.util.List<Object> values = new java.util.ArrayList<>();
                for (String column : columns) {
                    com.google.gson.JsonElement value = row.getAsJsonObject().get(column);
                    // Ints as numbers, as the sync types them.
                    String type = table.getAsJsonObject("columns").get(column).getAsString();
                    values.add(value.isJsonNull() ? null : type.startsWith("int ") || type.equals("int") ? (Object) value.getAsInt() : value.getAsString());
                }
                db.execute("INSERT INTO " + table.get("table").getAsString() + " (" + String.join(", ", columns) + ") VALUES ("
                        + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void initialise(BaseStartupStep step) throws ReflectiveOperationException {
        Method m = BaseStartupStep.class.getDeclaredMethod("initialiseOnce");
        m.setAccessible(true);
        m.invoke(step);
    }

    private static void run(BaseStartupStep step) throws ReflectiveOperationException {
        Method m = step.getClass().getDeclaredMethod("runInBackground", android.os.AsyncTask.class);
        m.setAccessible(true);
        m.invoke(step, (Object) null);
    }

    /** Stores the test form NAME as form ID's published version. */
    public static void storeForm(IDatabase db, int id, String name) {
        FormData form = new FormData();
        form.setId(id);
        form.setGuid(UUID.randomUUID());
        form.setName(name);
        form.setActive(true);
        db.insert(form);
        FormVersionData version = new FormVersionData();
        version.setGuid(UUID.randomUUID());
        version.setId(id);
        version.setStatus(Status.Published);
        version.setRevision(1);
        version.setDescription(name.substring(0, name.indexOf('.')));
        version.setSoftwareVersion(2);
        version.setDetail(FormsTestSupport.read(name));
        db.insert(version);
    }
}
