/*
 * Records which application version this device runs, in a local table that is treated as holding
 * a single row. handleRequest reads that table, takes the first row as the stored state and
 * decides whether anything must be written. registerVersion then fills the row from the device
 * info and the current user, inserts or updates it, and queues a high-priority sync operation with
 * the saved values through the shared SyncTracker.
 */
package com.lanlevia.shell.service;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shell.data.DeviceApplicationVersionData;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RegisterApplicationVersionRequestHandler extends
        DatabaseRequestHandler<RegisterApplicationVersionRequest, RegisterApplicationVersionResponse> {

    /**
     * Version written when the request carries an empty version string.
     */
    private static final String UNKNOWN_VESION_STRING = "UNKNOWN";

    /**
     * Has no WHERE clause, so it returns every row; handleRequest uses only the first one.
     */
    private final String getPreviousVersionSql = "SELECT * FROM TM_DEVICE_APPLICATION_VERSION";

    private final SyncTracker changeTracker;

    private final IUserService userService;

    private final ExternalApp deviceInfo;

    /**
     * The user service, change tracker and device info must not be null. The database is handed to
     * the base class, which keeps it as db.
     */
    public RegisterApplicationVersionRequestHandler(IDatabase db, ExternalApp deviceInfo, SyncTracker changeTracker,
            IUserService userService) {
        super(db);
        if (userService == null) {
            throw new IllegalArgumentException("userService");
        }
        if (changeTracker == null) {
            throw new IllegalArgumentException("changeTracker");
        }
        if (deviceInfo == null) {
            throw new IllegalArgumentException("deviceInfo");
        }

        this.userService = userService;
        this.changeTracker = changeTracker;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected RegisterApplicationVersionResponse handleRequest(RegisterApplicationVersionRequest request) {
        List<DeviceApplicationVersionData> data = db.query(DeviceApplicationVersionData.class,
                getPreviousVersionSql);
        DeviceApplicationVersionData lastVersionData = null;

        // With an empty table, lastVersionData stays null, so registerVersion creates and inserts
        // a new row.
        if (data.size() > 0) {
            lastVersionData = data.get(0);
        }

        String newVersion = request.getVersion();

        // In this branch the placeholder is written on every call, without comparing it to the
        // stored row.
        if (StringUtils.isEmpty(newVersion)) {
            registerVersion(UNKNOWN_VESION_STRING, lastVersionData);
        } else {
            // A non-empty version is written only when no row exists, or when the version or the
            // device CPU ABI differs from the stored row. For example, "2.1" with the same CPU ABI
            // is left untouched.
            if (lastVersionData == null || !(newVersion.equals(lastVersionData.getVersion()) && deviceInfo.getCpuAbi()
                    .equals(lastVersionData.getDeviceOs()))) {
                registerVersion(newVersion, lastVersionData);
            }
        }

        return new RegisterApplicationVersionResponse();
    }

    /**
     * Overwrites every column with the given version, the device's CPU ABI and id, the current
     * user and the current time. When currentData is null, a new row is created.
     */
    private void registerVersion(String versionString, DeviceApplicationVersionData currentData) {
        if (currentData == null) {
            currentData = new DeviceApplicationVersionData();
        }

        currentData.setVersion(versionString);
        currentData.setDeviceOs(deviceInfo.getCpuAbi());
        // A user must be set in the user service before this runs, because the returned profile is
        // dereferenced here.
        currentData.setUserID(userService.getUser().getUserID());
        currentData.setDate(new Date());
        currentData.setDeviceSID(deviceInfo.getId());

        // A null guid marks a row that was never stored, so it gets a random guid and is inserted.
        // A row read from the database keeps its guid and is updated in place.
        if (currentData.getGuid() == null) {
            currentData.setGuid(UUID.randomUUID());
            db.insert(currentData);
        } else {
            db.update(currentData);
        }

        // Built only after the local write, from the values that were just stored on currentData.
        SyncOperation operation = new SyncOperation("TM_DEVICE_APPLICATION_VERSION",
                SyncOperation.ChangeType.Insert,
                SyncOperation.Priority.High);

        operation.putData("DAV_GUID", UUID.randomUUID());
        operation.putData("DAV_USR_ID", currentData.getUserID());
        operation.putData("DAV_DEVICE_SID", currentData.getDeviceSID());
        operation.putData("DAV_VERSION", currentData.getVersion());
        operation.putData("DAV_DATE", currentData.getDate());
        operation.putData("DAV_OS", currentData.getDeviceOs());
        changeTracker.track(operation);
    }
}
