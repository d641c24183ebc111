/*
 * Marker event with no data, published by UnlockVisitDialogFragment when the user confirms the
 * unlock.
 */
package com.lanlevia.visits.ui;

public class UnlockVisitEvent {}
