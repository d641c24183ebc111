/*
 * Hands out increasing reference numbers per form. The last number is kept in a database row,
 * which is cached in memory and reported to a sync tracker. The first call for a form loads its
 * row, or inserts one starting at 1. Later calls add one, update the row and track the change as
 * an update.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.data.FormAutoReference;
import com.lanlevia.forms.service.IAutoReferenceGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AutoReferenceGenerator implements IAutoReferenceGenerator {

    private final IDatabase database;
    private final SyncTracker changeTracker;
    private final IUserService userService;

    /**
     * Query fragment passed to buildQuery with the form id as its one parameter, taking at most
     * one row.
     */
    private static final String GET_FORM_AUTO_REF =
            "WHERE FAR_FBF_ID = ? " +
                    "LIMIT 1";


    /**
     * Cache of rows by form id; nothing here ever removes an entry, so rows stay for the life of
     * this generator.
     */
    private final HashMap<Integer, FormAutoReference> map = new HashMap<>();


    public AutoReferenceGenerator(IDatabase database, SyncTracker changeTracker, IUserService userService) {
        if (database == null) throw new IllegalArgumentException("database");
        if (changeTracker == null) throw new IllegalArgumentException("changeTracker");
        if (userService == null) throw new IllegalArgumentException("userService");

        this.database = database;
        this.changeTracker = changeTracker;
        this.userService = userService;
    }

    /**
     * Builds one sync operation for the auto-reference table, keyed by guid; inserts also send the
     * user and form ids, while updates send only the guid and last reference.
     */
    private void trackChanges(FormAutoReference formAutoReference, SyncOperation.ChangeType changeType) {
        SyncOperation change = new SyncOperation("FB_FORM_AUTO_REFERENCE", changeType);

        change.putData("FAR_GUID", formAutoReference.getGuid());

        if (changeType.equals(SyncOperation.ChangeType.Insert)) {
            change.putData("FAR_USR_ID", formAutoReference.getUserID());
            change.putData("FAR_FBF_ID", formAutoReference.getFormID());
        }

        change.putData("FAR_LAST_REFERENCE", formAutoReference.getLastReference());

        changeTracker.track(change);
    }

    @Override
    public int generateReference(int formBuilderID) {
        // putIfAbsent returns the existing entry or null, so a null result means the row must be
        // loaded or created.
        FormAutoReference app = map.putIfAbsent(formBuilderID, null);
        if (app == null) {
            // currently not in the cache, so hit the database:
            List<FormAutoReference> aff = database.buildQuery(FormAutoReference.class, GET_FORM_AUTO_REF, formBuilderID);
            if (aff.isEmpty()) {
                // does not exist, so create:
                app = new FormAutoReference();

                app.setUserID(userService.getUser().getUserID());
                app.setFormID(formBuilderID);
                app.setGuid(UUID.randomUUID());
                // A new row starts at 1 and 1 is returned directly, so the next call for this form
                // gives 2.
                app.setLastReference(1);
                database.insert(app);
                trackChanges(app, SyncOperation.ChangeType.Insert);
                map.put(formBuilderID, app);
                return 1;
            } else {
                // does exist, set local var:
                app = aff.get(0);
                map.put(formBuilderID, app);
            }
        }

        // increment by one:
        int newLastRef = app.getLastReference() + 1;
        // Example: a cached row at 7 is set to 8, written, tracked as an update, and 8 is
        // returned.
        app.setLastReference(newLastRef);
        database.update(app);
        trackChanges(app, SyncOperation.ChangeType.Update);
        return newLastRef;
    }

}
