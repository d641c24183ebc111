/*
 * Carries one TM_DEVICE_APPLICATION_VERSION row, keyed by DAV_GUID: which user, device and OS
 * reported which app version, and when. The column mapping is declared on the setters. The user id
 * is a primitive int, so it reads 0 until it is set.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

/**
 * The app version last registered for this device.
 */
@TableName("TM_DEVICE_APPLICATION_VERSION")
public class DeviceApplicationVersionData {
    private UUID guid;
    private int userID;
    private String deviceSID;
    /**
     * Version and OS are kept as free text; nothing here parses or compares them.
     */
    private String version;
    /**
     * getDate returns this same Date object rather than a copy, so changing the returned value in
     * place alters the bean.
     */
    private Date date;
    private String deviceOs;

    public UUID getGuid() {
        return guid;
    }

    @PrimaryKey
    @ColumnName("DAV_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public int getUserID() {
        return userID;
    }

    @ColumnName("DAV_USR_ID")
    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getDeviceSID() {
        return deviceSID;
    }

    @ColumnName("DAV_DEVICE_SID")
    public void setDeviceSID(String deviceSID) {
        this.deviceSID = deviceSID;
    }

    public String getVersion() {
        return version;
    }

    @ColumnName("DAV_VERSION")
    public void setVersion(String version) {
        this.version = version;
    }

    public Date getDate() {
        return date;
    }

    @ColumnName("DAV_DATE")
    public void setDate(Date date) {
        this.date = date;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    @ColumnName("DAV_OS")
    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }
}
