/*
 * Contract for refreshing the diary permission set. DiaryPermissionsStore implements it from
 * settings.
 */
package com.lanlevia.visits.diary.utils;

public interface IDiaryPermissionsStore {

    void loadPermissions();
}
