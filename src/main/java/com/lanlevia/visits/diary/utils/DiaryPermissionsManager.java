package com.lanlevia.visits.diary.utils;

import di.ServiceLocator;

import java.util.EnumSet;

public final class DiaryPermissionsManager {
    private static IDiaryPermissionsStore diaryPermissionsStore;

    private DiaryPermissionsManager() {
        /* static class */
    }

    /**
     * Drops the cached store so the next check resolves it again from the service locator.
     */
    public static void clear() {
        diaryPermissionsStore = null;
    }

    /**
     * The store is resolved lazily. When there is no container it stays null and the lookup is
     * retried on the next call.
     */
    private static IDiaryPermissionsStore getDiaryPermissionsStore() {
        if (diaryPermissionsStore == null) {
            ServiceLocator container = ServiceLocator.getDefault();
            if (container != null) {
                diaryPermissionsStore = (IDiaryPermissionsStore) container.getInstance(IDiaryPermissionsStore.class);
            }
        }

        return diaryPermissionsStore;
    }

    /**
     * Checks whether the current user has the specified Diary Permission
     *
     * @param diaryPermissionsType the diary permission type
     * @return <code>true</code> - user has the specified permission, <code>false</code> - otherwise
     */
    public static boolean hasDiaryPermissions(DiaryPermissionsType diaryPermissionsType) {
        if (!loadPermissions()) {
            return false;
        }

        return hasPermission(diaryPermissionsType);
    }

    /**
     * Reads the shared DiaryPermissionsType.allPermissions set. Callers load permissions through
     * the store first.
     */
    private static boolean hasPermission(DiaryPermissionsType diaryPermissionsType) {
        return DiaryPermissionsType.allPermissions.contains(diaryPermissionsType);
    }

    /**
     * Returns false only when there is no store. Otherwise the permissions are reloaded on every
     * check.
     */
    private static boolean loadPermissions() {
        IDiaryPermissionsStore store = getDiaryPermissionsStore();
        if (store == null) {
            return false;
        }

        store.loadPermissions();

        return true;
    }

    /**
     * Checks whether the current user has at least one of the specified Diary Permissions
     *
     * @param diaryPermissionsTypes set of diary permissions types
     * @return <code>true</code> - user has at least one of the specified permissions, <code>false</code> - otherwise
     */
    public static boolean hasAnyPermissions(EnumSet<DiaryPermissionsType> diaryPermissionsTypes) {
        // A null set gives false, and so does an empty set, since the loop never runs.
        if (diaryPermissionsTypes != null) {
            if (!loadPermissions()) {
                return false;
            }

            boolean hasDiaryPermission = false;
            for (DiaryPermissionsType diaryPermissionsType : diaryPermissionsTypes) {
                hasDiaryPermission = hasPermission(diaryPermissionsType);
                if (hasDiaryPermission) {
                    break;
                }
            }

            return hasDiaryPermission;
        }

        return false;
    }
}
