/*
 * Builds a fresh service container for each test and installs it as the shared one. It holds a new
 * SQLite file with the startup converters, the request and event services, one fixed signed-in
 * user, a sync tracker and tables for six entity types. Tests then call handlers through handle
 * and seed rows with status and task. before must have run first, because db is only set there.
 * after clears the shared container, so one test's registrations never reach the next.
 */
package com.lanlevia.visits;

import android.content.Context;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncQueue;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.service.sync.SyncTableRegistry;
import com.lanlevia.common.service.sync.TableSyncRegistry;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.caching.CacheManager;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.SQLiteDatabase;
import com.lanlevia.core.data.sqlite.ActivityFrequencyEnumToStringConverter;
import com.lanlevia.core.data.sqlite.BooleanToStringConverter;
import com.lanlevia.core.data.sqlite.EnumToStringConverter;
import com.lanlevia.core.data.sqlite.PrimitiveBooleanToStringConverter;
import com.lanlevia.core.data.sqlite.SQLiteAdapter;
import com.lanlevia.core.data.sqlite.StatusActionEnumToStringConverter;
import com.lanlevia.core.data.sqlite.TaskTypeEnumToStringConverter;
import com.lanlevia.core.data.sqlite.UUIDToStringConverter;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.MainThreadDispatcher;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.QueuedRequestProcessor;
import com.lanlevia.core.service.ReflectionHandlerResolver;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.RequestDispatcherAdapter;
import com.lanlevia.core.service.RequestProcessor;
import com.lanlevia.core.service.RequestProcessorBuilder;
import com.lanlevia.core.service.Response;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.shell.service.User;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskFactory;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.service.GetAdditionalPropertyDefinitionsRequest;
import com.lanlevia.visits.messages.VisitsTranslator;
import com.lanlevia.common.messages.CommonTranslator;
import com.lanlevia.common.messages.ICommonTranslator;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dispatch.ConfigProvider;
import di.ServiceLocator;

/**
 * The visits part's handlers as the app reaches them (ReflectionHandlerResolver, the queued
 * request processor), on Robolectric's SQLite, with one signed-in user. Changes the handlers
 * record for sync are kept in {@link #tracked}. As a JUnit rule it is built before each test and
 * the container is reset after it.
 */
final class VisitsTestApp extends ExternalResource {
    /**
     * Id of the profile that SignedInUser returns, which handlers read through IUserService.
     */
    static final int USER_ID = 7;

    /**
     * One container per rule instance, made the shared one at the start of before.
     */
    final ServiceLocator container = new ServiceLocator();
    /**
     * Stays null until before runs, so status and task cannot be called earlier.
     */
    IDatabase db;
    final List<SyncOperation> tracked = new ArrayList<>();

    @Override
    protected void before() {
        Context context = RuntimeEnvironment.getApplication();
        // Installed first so that every lookup made while the rest of setup runs, and during the
        // test, goes through this container.
        ServiceLocator.build(container);
        // The app's object cache outlives a container: the property definitions an earlier test
        // cached (dropped in the app when a sync changes them) go, as on a new start.
        CacheManager.getCache().remove(new GetAdditionalPropertyDefinitionsRequest().getCacheKey());
        container.registerInstance(Context.class, context);
        // A random file name gives each test an empty database; a fixed name would let rows from
        // earlier tests leak in.
        db = new SQLiteDatabase(new SQLiteAdapter(context, "visits-" + UUID.randomUUID() + ".db"));
        container.registerInstance(IDatabase.class, db);
        // The converters startup's DatabaseSchemaTask adds before any table is built.
        db.getConverters().add(new StatusActionEnumToStringConverter());
        db.getConverters().add(new TaskTypeEnumToStringConverter());
        db.getConverters().add(new ActivityFrequencyEnumToStringConverter());
        db.getConverters().add(new BooleanToStringConverter());
        db.getConverters().add(new PrimitiveBooleanToStringConverter());
        db.getConverters().add(new EnumToStringConverter());
        db.getConverters().add(new UUIDToStringConverter());
        container.registerSingleton(EventAggregator.class, DefaultEventAggregator.class);
        container.registerTransient(ConfigProvider.class, MainThreadDispatcher.class);
        container.registerTransient(HandlerResolver.class, ReflectionHandlerResolver.class);
        // Queue names for the queued processor that is registered on the next line.
        container.setRequestProcessorBuilder(new RequestProcessorBuilder().addQueue(1, "LOCAL").addQueue(1, "SYNC").addQueue(1, "REMOTE"));
        container.registerSingleton(RequestProcessor.class, QueuedRequestProcessor.class);
        container.registerTransient(RequestDispatcher.class, RequestDispatcherAdapter.class);
        // The profile can be replaced through setUser for the rest of the test;
        // getActivatedUsername then follows the new one.
        container.registerInstance(IUserService.class, new SignedInUser());
        // Each operation the handlers track is appended to tracked, so a test can assert what a
        // change queued for sync.
        container.registerInstance(SyncTracker.class, tracked::add);
        // Resolves ConfigProvider at this point, so that registration must come before this line.
        container.registerInstance(SyncTableRegistry.class, new SyncQueue(container.getInstance(ConfigProvider.class)));
        container.registerSingleton(SyncRegistry.class, TableSyncRegistry.class);
        container.bind(ITaskFactory.class, TaskFactory.class);
        container.bind(IVisitsTranslator.class, VisitsTranslator.class);
        container.registerSingleton(ICommonTranslator.class, CommonTranslator.class);
        // Tables are created after every converter is added, and only for these six types; writes
        // to any other entity have no table.
        for (Class<?> type : new Class<?>[] { Status.class, StatusFlow.class, ReasonCode.class, TaskData.class,
                AdditionalPropertyDefinition.class, TaskAdditionalProperty.class }) {
            db.createTable(type);
        }
    }

    @Override
    protected void after() {
        // Clears the shared container so nothing from this test is resolved in the next one.
        ServiceLocator.build(null);
    }

    @SuppressWarnings("unchecked")
    <TReq extends Request, TRes extends Response> TRes handle(TReq request) {
        HandlerResolver resolver = container.getInstance(HandlerResolver.class);
        return (TRes) resolver.<TReq, TRes>resolve(request).handle(request);
    }

    /**
     * Inserts an active status with a new guid and its code as description, then returns the
     * inserted object.
     */
    Status status(UUID workTypeGuid, String code, DisplayAs displayAs) {
        Status status = new Status();
        status.setGuid(UUID.randomUUID());
        status.setWorkTypeGuid(workTypeGuid);
        status.setCode(code);
        status.setDescription(code);
        status.setDisplayAs(displayAs);
        status.setActive(true);
        db.insert(status);
        return status;
    }

    /**
     * number is used both as task number and as sort order, so tasks sort by their numbers;
     * section order is fixed at 1, status at NotDone and quantity at 1, and parent is stored as
     * given.
     */
    TaskData task(UUID visitGuid, UUID parent, int number, TaskType type, String title) {
        TaskData task = new TaskData();
        task.setGuid(UUID.randomUUID());
        task.setVisitGuid(visitGuid);
        task.setParentGuid(parent);
        task.setTaskNumber(number);
        task.setTaskType(type);
        task.setTitle(title);
        task.setSortOrder(number);
        task.setSectionOrder(1);
        task.setStatus(TaskStatus.NotDone);
        task.setQuantity(1);
        db.insert(task);
        return task;
    }

    private static final class SignedInUser implements IUserService {
        private UserProfile user = new User(USER_ID, "sam", "secret", "Sam", "Field", "Engineer", "device");

        @Override
        public UserProfile getUser() {
            return user;
        }

        @Override
        public UserAttributeCollection getUserAttributes() {
            return new UserAttributeCollection();
        }

        @Override
        public void setUser(UserProfile user) {
            this.user = user;
        }

        /**
         * Reads the credentials of whichever profile is current.
         */
        @Override
        public String getActivatedUsername() {
            return user.getCredentials().getUsername();
        }
    }
}
