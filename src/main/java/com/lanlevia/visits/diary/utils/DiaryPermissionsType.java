/*
 * Names the diary permissions. allPermissions is a mutable shared set that the permissions store
 * fills, and DIARY_QUEUE_PERMISSIONS groups the four management permissions.
 */
package com.lanlevia.visits.diary.utils;

import java.util.EnumSet;

public enum DiaryPermissionsType {
    None,
    Read,
    ManageVisits,
    ManageBusyTime,
    ManageJobs,
    ResourceManager,
    UnscheduleVisits;

    public static final EnumSet<DiaryPermissionsType> allPermissions = EnumSet.noneOf(DiaryPermissionsType.class);

    public static final EnumSet<DiaryPermissionsType> DIARY_QUEUE_PERMISSIONS = EnumSet.of(ManageVisits, ManageBusyTime, ManageJobs, UnscheduleVisits);
}
