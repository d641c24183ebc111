/*
 * Distinguishes three diary item kinds; BusyTime selects DiaryEvent's permission and title.
 */
package com.lanlevia.visits.entities;

public enum DiaryItemType {

    Visit,

    WorkItem,

    BusyTime
}
