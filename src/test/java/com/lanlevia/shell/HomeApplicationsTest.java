/*
 * Builds a real SQLite database on the Robolectric application, creates the shell and form tables
 * in it, and registers the database and an inline IUserService in the global ServiceLocator. Rows
 * are then inserted for three solutions, their applications and their web actions. Each
 * application that should be left out differs from the kept one in a single respect.
 * LoadApplicationsRequestHandler is then run for the home screen type directly, and the test
 * checks that exactly one application comes back with its one action.
 */
package com.lanlevia.shell;

import static org.junit.Assert.assertEquals;

import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.SQLiteDatabase;
import com.lanlevia.core.data.SchemaBuilder;
import com.lanlevia.core.data.sqlite.BooleanToStringConverter;
import com.lanlevia.core.data.sqlite.PrimitiveBooleanToStringConverter;
import com.lanlevia.core.data.sqlite.SQLiteAdapter;
import com.lanlevia.core.data.sqlite.UUIDToStringConverter;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.ReflectionHandlerResolver;
import com.lanlevia.forms.FormSchema;
import com.lanlevia.shell.data.ApplicationActionData;
import com.lanlevia.shell.data.ApplicationData;
import com.lanlevia.shell.data.SolutionData;
import com.lanlevia.shell.data.SolutionUserData;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.shell.service.LoadApplicationsRequest;
import com.lanlevia.shell.service.LoadApplicationsRequestHandler;
import com.lanlevia.shell.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import di.ServiceLocator;

/**
 * The home screen's applications, read from the shell's tables: only those of the user's active
 * solutions marked for the home screen, and only those that offer an action.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeApplicationsTest {
    /**
     * The Robolectric application supplies the Context that SQLiteAdapter opens the database with.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeListsTheUsersActiveHomeApplicationsWithActions() {
        IDatabase db = new SQLiteDatabase(new SQLiteAdapter(app));
        // The boolean and UUID converters are added before either schema is built and before any
        // row is inserted.
        db.getConverters().add(new BooleanToStringConverter());
        db.getConverters().add(new PrimitiveBooleanToStringConverter());
        db.getConverters().add(new UUIDToStringConverter());
        new SchemaBuilder(db).build(new ShellSchema());
        new SchemaBuilder(db).build(new FormSchema());

        // Id 7 is the user that the solution helper links its access rows to. Any other id, such
        // as the 8 below, belongs to a different user.
        final User user = new User(7, "jsmith", "pw", "Jo", "Smith", "Engineer", "Device");
        // Only getUser and getActivatedUsername return data. The attribute collection is empty and
        // setUser does nothing.
        IUserService users = new IUserService() {
            public UserProfile getUser() { return user; }
            public UserAttributeCollection getUserAttributes() { return new UserAttributeCollection(); }
            public void setUser(UserProfile profile) { }
            public String getActivatedUsername() { return "jsmith"; }
        };
        ServiceLocator container = new ServiceLocator();
        container.registerInstance(IDatabase.class, db);
        container.registerInstance(IUserService.class, users);
        container.registerSingleton(HandlerResolver.class, ReflectionHandlerResolver.class);
        ServiceLocator.build(container);

        // Three solutions: an active one and an inactive one for user 7, and an active one that
        // only user 8 can access.
        UUID active = solution(db, true, 7);
        UUID inactive = solution(db, false, 7);
        UUID otherUsers = solution(db, true, 8);
        // The one application expected back: on the home screen, in the active solution of user 7,
        // and with an action.
        UUID inspections = application(db, active, "Inspections", true);
        webAction(db, inspections, "Site plans", "http://127.0.0.1/plans");
        // Has no action, so it is left out even though every other condition holds.
        application(db, active, "No actions", true);
        // Created with home set to false, so it is shown for visits only and not on the home
        // screen.
        webAction(db, application(db, active, "Visits only", false), "Hidden", "http://127.0.0.1/x");
        // Its solution is inactive.
        webAction(db, application(db, inactive, "Retired", true), "Old", "http://127.0.0.1/y");
        // Its solution is linked only to user 8.
        webAction(db, application(db, otherUsers, "Not mine", true), "Theirs", "http://127.0.0.1/z");

        // The handler is given the database and user service directly, with the request type set
        // to the home screen.
        List<Application> home = new LoadApplicationsRequestHandler(db, users)
                .handle(new LoadApplicationsRequest(ApplicationType.Homescreen)).getApplications();

        assertEquals(1, home.size());
        assertEquals("Inspections", home.get(0).getName());
        assertEquals(1, home.get(0).getActions().size());
        assertEquals("http://127.0.0.1/plans", home.get(0).getActions().get(0).getAction());
    }

    /**
     * Inserts the solution and then a SolutionUserData row that grants userId access to it.
     * Returns the solution's guid so applications can be attached to it.
     */
    private static UUID solution(IDatabase db, boolean active, int userId) {
        SolutionData solution = new SolutionData();
        solution.setGuid(UUID.randomUUID());
        solution.setName("Solution");
        solution.setMessageQueue("QUEUE");
        solution.setActive(active);
        db.insert(solution);
        SolutionUserData access = new SolutionUserData();
        access.setGuid(UUID.randomUUID());
        access.setSolutionGuid(solution.getGuid());
        access.setUserId(userId);
        db.insert(access);
        return solution.getGuid();
    }

    /**
     * Sets the visit flag to the opposite of the home flag, so every application it creates
     * appears in exactly one of the two places.
     */
    private static UUID application(IDatabase db, UUID solution, String name, boolean home) {
        ApplicationData application = new ApplicationData();
        application.setGuid(UUID.randomUUID());
        application.setSolutionGuid(solution);
        application.setName(name);
        application.setDisplayHome(home);
        application.setDisplayVisit(!home);
        db.insert(application);
        return application.getGuid();
    }

    /**
     * The URL is stored as the action text, and the test later reads it back through getAction.
     */
    private static void webAction(IDatabase db, UUID application, String description, String url) {
        ApplicationActionData action = new ApplicationActionData();
        action.setGuid(UUID.randomUUID());
        action.setApplicationGuid(application);
        action.setDescription(description);
        action.setAction(url);
        db.insert(action);
    }
}
