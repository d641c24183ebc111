package com.lanlevia.visits;

import com.lanlevia.AppLaunchTest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import com.lanlevia.visits.ui.VisitDetailActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlevia.ModuleLoader;
import com.lanlevia.client.IActivationService;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.AuthenticationSettings;
import com.lanlevia.client.AvailabilityState;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.modularity.Initializable;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncQueue;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.service.sync.SyncTableRegistry;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.common.service.sync.TableSyncRegistry;
import com.lanlevia.common.messaging.MessageQueue;
import com.lanlevia.shell.IMessageSender;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IDatabaseBlobStore;
import com.lanlevia.core.data.SQLiteDatabase;
import com.lanlevia.core.data.sqlite.SQLiteAdapter;
import com.lanlevia.shell.service.User;
import com.lanlevia.startup.ActivationFlow;
import com.lanlevia.startup.ActivityStartup;
import com.lanlevia.startup.ContainerSetupStep;
import com.lanlevia.startup.DatabaseSchemaTask;
import com.lanlevia.startup.SafeHubStartupStep;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import authentication.AuthenticationMode;
import devicekeystore.AndroidKeyStoreProvider;
import di.ServiceLocator;
import dispatch.ConfigProvider;
import stubserver.LocalServer;

/**
 * The container as the start builds it for a signed-in user: ContainerSetupStep's registrations,
 * the registrations of the activation, sign-in, sync and schema steps, the feature modules as
 * ModuleLoader loads them and the tables their schemas name. The database is an unencrypted one on
 * Robolectric's SQLite, in place of the key-file step's encrypted one.
 */
public final class VisitsScreenApp {
    public static final int USER_ID = 1;
    public final ServiceLocator container;
    public final IDatabase db;
    public final List<SyncOperation> tracked = new ArrayList<>();
    public final WorkType workType = new WorkType();
    public final Status issued;

    public VisitsScreenApp(LocalServer server) {
        Context context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        new ContainerSetupStep(context).onStepChanged(new FormWizard() {
            public void setOnFailure(MessageHandler<FormWizard> listener) { }
            public void setOnSuccess(MessageHandler<FormWizard> listener) { }
            public void next() { }
            public void previous() { }
            public void cancel() { }
        }, Direction.Forward);
        // Tests begin behind the start's integrity check: its pending run is taken off the queue.
        AppLaunchTest.skipIntegrityCheck();
        container = ServiceLocator.getDefault();
        initialiseOnce(new ActivationFlow(null));
        initialiseOnce(new ActivityStartup(null));
        IActivationService configuration = container.getInstance(IActivationService.class);
        configuration.sendActivationCode(server.host(), LocalServer.INSTANCE, false);
        configuration.activateDevice(server.host(), LocalServer.INSTANCE, false, null, false, AvailabilityState.Disabled,
                new AuthenticationSettings(AuthenticationMode.Basic, null, null));
        SQLiteDatabase database = new SQLiteDatabase(new SQLiteAdapter(context, "screens-" + UUID.randomUUID() + ".db"));
        container.registerInstance(IDatabase.class, database);
        container.registerInstance(IDatabaseBlobStore.class, database);
        db = database;
        // Of the sync step's registrations (which also need the device's registered name), those
        // the visits jobs use; what the app tracks for the next sync is seen as it is tracked.
        container.registerInstance(SyncTracker.class, tracked::add);
        container.registerInstance(SyncTableRegistry.class, new SyncQueue(container.getInstance(ConfigProvider.class)));
        container.registerSingleton(SyncRegistry.class, TableSyncRegistry.class);
        container.registerSingleton(IMessageSender.class, MessageQueue.class);
        initialiseOnce(new SafeHubStartupStep());
        DatabaseSchemaTask schema = new DatabaseSchemaTask(null);
        initialiseOnce(schema);
        for (Initializable module : new ModuleLoader().load()) {
            module.initialize();
        }
        call(schema, "runInBackground");
        // The tables no schema names come with the first sync: as the stand-in server defines them.
        for (File file : new File("stubs/server/data/tables").listFiles()) {
            try {
                JsonObject table = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                db.execute("CREATE TABLE IF NOT EXISTS " + table.get("table").getAsString() + " ("
                        + String.join(", ", table.getAsJsonObject("columns").keySet()) + ")");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Signed in as the server's first user, as the sign-in screen leaves it.
        container.getInstance(AuthenticationSession.class).authenticate("alice", "alice123");
        container.getInstance(IUserService.class).setUser(new User(USER_ID, "alice", "alice123", "Alice", "Archer", "Surveyor", "device"));

        // The start is over: screens opened on their own stay (StartupActivity's chain ends so).
        new StartupSequence().next();

        workType.setGuid(UUID.randomUUID());
        workType.setReference("REPAIRS");
        workType.setDescription("Repairs");
        workType.setMessageQueue("visits");
        workType.setActive(true);
        db.insert(workType);
        issued = status("ISSUED", DisplayAs.New);
    }

    /**
     * JUnit rule: the stand-in server for one test and, once asked for, the app started against it;
     * after the test the container and the start are reset and the server stopped.
     */
    public static final class Server extends ExternalResource {
        public LocalServer server;
        private VisitsScreenApp app;

        @Override
        protected void before() throws IOException {
            server = LocalServer.start();
            // The diary permissions' store is kept across containers, as until a restart.
            DiaryPermissionsManager.clear();
        }

        public VisitsScreenApp app() {
            if (app == null) {
                app = new VisitsScreenApp(server);
            }
            return app;
        }

        @Override
        protected void after() {
            ServiceLocator.build(null);
            DiaryPermissionsManager.clear();
            StartupSequence.reset();
            server.close();
        }
    }

    private static void initialiseOnce(Object step) {
        call(step, "initialiseOnce");
    }

    private static void call(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, new Object[method.getParameterCount()]);
                        return;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    public Status status(String code, DisplayAs displayAs) {
        Status status = new Status();
        status.setGuid(UUID.randomUUID());
        status.setWorkTypeGuid(workType.getGuid());
        status.setCode(code);
        status.setDescription(code);
        status.setDisplayAs(displayAs);
        status.setActive(true);
        db.insert(status);
        return status;
    }

    public StatusFlow flow(Status from, Status to) {
        StatusFlow flow = new StatusFlow();
        flow.setGuid(UUID.randomUUID());
        flow.setWorkTypeGuid(workType.getGuid());
        flow.setFrom(from.getGuid());
        flow.setTo(to.getGuid());
        flow.setActive(true);
        flow.setDescription(to.getCode());
        db.insert(flow);
        return flow;
    }

    public TaskData task(Visit visit, String title) {
        TaskData task = new TaskData();
        task.setGuid(UUID.randomUUID());
        task.setVisitGuid(visit.getGuid());
        task.setTaskNumber(1);
        task.setTaskType(TaskType.Text);
        task.setTitle(title);
        task.setSortOrder(1);
        task.setSectionOrder(1);
        task.setStatus(TaskStatus.NotDone);
        task.setQuantity(1);
        db.insert(task);
        return task;
    }

    public Visit visit(String reference) {
        Visit visit = new Visit();
        visit.setGuid(UUID.randomUUID());
        visit.setReference(reference);
        visit.setUserId(USER_ID);
        visit.setWorkTypeGuid(workType.getGuid());
        visit.setStatusGuid(issued.getGuid());
        visit.setContactName("Mrs Ada Byron");
        visit.setCreatedDate(new Date());
        visit.setHasPendingTasks(false);
        db.insert(visit);
        return visit;
    }

    /** Runs what is due on the main thread, giving the request queues time to answer. */
    /** Opens the visit screen the way the agenda does, with the visit's guid and reference. */
    public static VisitDetailActivity openVisit(Visit visit) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitDetailActivity.class)
                .putExtra("VISIT_GUID", visit.getGuid()).putExtra("VISIT_REF", visit.getReference());
        VisitDetailActivity detail = Robolectric.buildActivity(VisitDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    /** The first fragment of the type among the manager's fragments and, depth first, their children. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The panel of a row of the visit screen's list that shows the text, which takes its taps and
     * long presses: the list is scrolled down, as a user does, until the row is on screen.
     */
    public static View row(Activity activity, String text) throws InterruptedException {
        RecyclerView list = list(activity.getWindow().getDecorView());
        for (int i = 0; i < 20; i++) {
            View shown = shown(list, TextView.class, text);
            if (shown != null) {
                while (shown.getParent() != list) {
                    shown = (View) shown.getParent();
                }
                return shown(shown, View.class, null);
            }
            list.scrollBy(0, list.getHeight() / 2);
            settle();
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first list on screen that scrolls down (not a breadcrumb trail). */
    private static RecyclerView list(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof RecyclerView && ((RecyclerView) root).getLayoutManager() != null
                && ((RecyclerView) root).getLayoutManager().canScrollVertically()) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view on screen, depth first, of the type and showing the text, or long-clickable when no text is given. */
    private static <T extends View> T shown(View root, Class<T> type, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && (text == null ? type != View.class || root.isLongClickable() : text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
