/*
 * Rebuilds the shared permission set in DiaryPermissionsType.allPermissions from stored settings
 * each time loadPermissions runs. The set is cleared and None is added first. If the diary-enabled
 * setting is false, or absent (it defaults to false), nothing more is added. Otherwise Read is
 * added, ResourceManager is added when its own setting is true, and flags on a stored
 * DiaryPermissions value add the management permissions.
 */
package com.lanlevia.visits.diary.utils;

import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;

public class DiaryPermissionsStore implements IDiaryPermissionsStore {

    private static final String PERMISSION_SETTING_KEY = "TM.DIARYPERMISSIONS";
    private static final String ENABLED_SETTING_KEY = "TM.DIARYENABLED";
    private static final String RESOURCE_MANAGER_ENABLED_SETTING_KEY = "TM.RM.DIARYENABLED";

    private SettingStore settingsManager;

    public DiaryPermissionsStore(SettingStore settingsManager) {
        this.settingsManager = settingsManager;
    }

    private void addPermission(DiaryPermissionsType permissionType) {
        DiaryPermissionsType.allPermissions.add(permissionType);
    }

    private void clearPermissions() {
        DiaryPermissionsType.allPermissions.clear();
    }

    private boolean containsPermission(DiaryPermissionsType permissionType) {
        return DiaryPermissionsType.allPermissions.contains(permissionType);
    }

    /**
     * Loading the settings first makes every check below read fresh values. Clearing next drops
     * anything left from a previous load. Synchronized on this store instance.
     */
    private synchronized void loadPermissionsFromSettings() {
        settingsManager.load();
        clearPermissions();

        addPermission(DiaryPermissionsType.None);
        if(!settingsManager.get(ENABLED_SETTING_KEY).getBoolean(false)) {
            return;
        }
        addPermission(DiaryPermissionsType.Read);

        if(settingsManager.get(RESOURCE_MANAGER_ENABLED_SETTING_KEY).getBoolean(false)) {
            addPermission(DiaryPermissionsType.ResourceManager);
        }

        Setting permissionsSetting = settingsManager.get(PERMISSION_SETTING_KEY);
        // An absent value, or one of another type, gives null. That leaves the set at None, Read
        // and possibly ResourceManager.
        DiaryPermissions diaryPermissions = permissionsSetting.getValue() instanceof DiaryPermissions ? (DiaryPermissions) permissionsSetting.getValue() : null;
        if(diaryPermissions == null) {
            return;
        }

        // ResourceManager is present only if its setting was true above, so busy-time and job
        // management need both that setting and their own flag.
        if(containsPermission(DiaryPermissionsType.ResourceManager)) {
            if(diaryPermissions.isManageBusyTime()) {
                addPermission(DiaryPermissionsType.ManageBusyTime);
            }

            if(diaryPermissions.isManageJobs()) {
                addPermission(DiaryPermissionsType.ManageJobs);
            }
        }

        if(diaryPermissions.isManageVisits()) {
            addPermission(DiaryPermissionsType.ManageVisits);
        }

        if(diaryPermissions.isUnscheduleVisits()) {
            addPermission(DiaryPermissionsType.UnscheduleVisits);
        }
    }

    @Override
    public void loadPermissions() {
        loadPermissionsFromSettings();
    }
}
