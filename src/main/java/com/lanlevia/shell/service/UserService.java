/*
 * Holds the current user profile in memory and loads that user's attributes from the database on
 * request. The database is found through the ServiceLocator the first time it is needed, unless a
 * subclass has already set the protected field.
 */
package com.lanlevia.shell.service;

import di.ServiceLocator;

import com.lanlevia.client.ActivationManager;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.shell.data.UserAttributeData;
import com.lanlevia.shell.entities.UserAttributeCollection;

public class UserService implements IUserService {

    protected IDatabase db;

    protected SyncTracker changeTracker;

    /**
     * The single parameter is the user id. Rows come back ordered by value, ascending.
     */
    private final String selectAttributeSql = "SELECT USA_GUID, USA_USR_ID, USA_UAD_ATTRIBUTE_NAME, USA_VALUE "
                + "FROM TM_USER_ATTRIBUTE "
                + "WHERE USA_USR_ID = ? "
                + "ORDER BY USA_VALUE ASC";

    private final ActivationManager activationService;

    private UserProfile user;

    public UserService(ActivationManager activationService) {
        this.activationService = activationService;
    }

    /**
     * Resolved lazily, so the locator only needs an IDatabase once attributes are first read.
     */
    private IDatabase getDatabase() {
        if (db == null) {
            db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        }

        return db;
    }

    @Override
    public String getActivatedUsername() {
        // Reads the username from the activation manager's current activation, not from the stored
        // profile.
        return activationService.getActivation().getUsername();
    }

    @Override
    public UserProfile getUser() {
        return user;
    }

    @Override
    public UserAttributeCollection getUserAttributes() {
        UserAttributeCollection collection = new UserAttributeCollection();

        // With no user set, an empty collection is returned and the database is not touched.
        if (getUser() == null) {
            return collection;
        }

        IDatabase db = getDatabase();
        collection.addAll(db.query(UserAttributeData.class,
                selectAttributeSql,
                getUser().getUserID()));

        return collection;
    }

    @Override
    public void setUser(UserProfile user) {
        this.user = user;
    }
}
