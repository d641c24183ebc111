/*
 * Wraps one DiaryQueueOperation for display. It supplies a localized description, the item's
 * display start and end times, and whether the entry can be retried or cleared. Each call reads
 * through to the wrapped operation, so later changes to that row show up at once. The date
 * formatter is built once per instance from the settings string in force at construction.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DiaryUpdateItemDetail {

	private final DiaryQueueOperation diaryOperation;
	/**
	 * The pattern is MM/dd/yyyy, then the localized diary_at text, then HH:mm. The settings text
	 * is wrapped in single quotes so that its letters are printed as literal text rather than read
	 * as pattern letters.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy '"+ SettingsHolder.getSettings().getString(R.string.diary_at) + "' HH:mm", Locale.getDefault());

	public DiaryUpdateItemDetail(DiaryQueueOperation diaryOperation) {

		this.diaryOperation = diaryOperation;
	}

	/**
	 * This is the exact complement of canRetry, so for any result only one of the two is true. A
	 * null result gives canClear true and canRetry false.
	 */
	public boolean canClear() {
		return diaryOperation.getResult() != DiaryUpdateOperationResult.ServerError
				&& diaryOperation.getResult() != DiaryUpdateOperationResult.Forbidden;
	}

	public boolean canRetry() {
		return diaryOperation.getResult() == DiaryUpdateOperationResult.ServerError
				|| diaryOperation.getResult() == DiaryUpdateOperationResult.Forbidden;
	}

	public String getDescription() {
		String desc = "";
		// The operation must be set, because a switch on a null enum throws NullPointerException.
		// An operation without a case would leave the empty string.
		switch (diaryOperation.getOperation()) {
		case Create:
			desc = String.format(SettingsHolder.getSettings().getString(R.string.diary_operation_add), sdf.format(getPendingStartDate()));
			break;
		case Delete:
			desc = SettingsHolder.getSettings().getString(R.string.diary_operation_delete);
			break;
		case Move: {
			// A pending duration marks a duration-only change, which gets a fixed message with no
			// date. Otherwise the message names the new pending start.
			if (diaryOperation.getPendingEstimatedDuration() != null) {
				desc = String.format(SettingsHolder.getSettings().getString(R.string.diary_operation_update_duration));
			} else {
				desc = String.format(SettingsHolder.getSettings().getString(R.string.diary_operation_move), sdf.format(getPendingStartDate()));
			}
		}
			break;
		case RemoveSchedule:
			// With a known scheduled start, the message says which slot is being removed.
			// Otherwise a generic message is used.
			if (diaryOperation.getScheduledStartDate() != null) {
				desc = String.format(SettingsHolder.getSettings().getString(R.string.diary_operation_unschedule_from),
									 sdf.format(diaryOperation.getScheduledStartDate()));
			} else {
				desc = SettingsHolder.getSettings().getString(R.string.diary_operation_unschedule);
			}
			break;
		case Update:
			desc = SettingsHolder.getSettings().getString(R.string.diary_operation_update);
			break;
		}
		return desc;
	}

	public Date getDiaryEndTime() {
		// A Create has no earlier slot, so it shows the pending end. Other operations show the
		// scheduled end, and fall back to pending only when the scheduled end is null; for
		// example, a Move with a scheduled end shows that scheduled end.
		return getOperation() == DiaryUpdateOperation.Create || diaryOperation.getScheduledEndDate() == null ? getPendingEndDate()
				: diaryOperation.getScheduledEndDate();
	}

	public DiaryItemType getDiaryItemType() {
		return diaryOperation.getItemType();
	}

	public Date getDiaryStartTime() {
		// Uses the same rule as getDiaryEndTime, applied to the start dates.
		return getOperation() == DiaryUpdateOperation.Create || diaryOperation.getScheduledStartDate() == null ? getPendingStartDate()
				: diaryOperation.getScheduledStartDate();
	}

	public UUID getGuid() {
		return diaryOperation.getItemGuid();
	}

	public DiaryUpdateOperation getOperation() {
		return diaryOperation.getOperation();
	}

	public Date getPendingEndDate() {
		return diaryOperation.getPendingEndDate();
	}

	public Date getPendingStartDate() {
		return diaryOperation.getPendingStartDate();
	}

	public DiaryUpdateOperationResult getResultType() {
		return diaryOperation.getResult();
	}

	public String getTitle() {
		return diaryOperation.getTitle();
	}
}
