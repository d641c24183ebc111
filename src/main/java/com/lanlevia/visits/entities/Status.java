/*
 * Maps one row of JM_STATUS, a status definition with flags, a display grouping and an optional
 * explicit StatusAction. All of the is-methods for lifecycle state go through getStatusAction.
 * That method prefers the stored action and otherwise derives one from the in-progress text and
 * the complete and cancelled flags. As a result, the raw complete and cancelled flags are not
 * exposed directly, and changing how the action is derived changes every predicate at once.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.DbNullValue;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.visits.StatusAction;

import java.io.Serializable;
import java.util.UUID;

@TableName("JM_STATUS")
public class Status implements Serializable {

	private String code;
	private String description;
	private DisplayAs displayAs;
	private UUID guid;
	private UUID workTypeGuid;
	private boolean complete;
	private boolean cancelled;
	private boolean active;
	/**
	 * Stored as text rather than a boolean. Case-insensitive "y" means started, any other
	 * non-empty text means not started, and empty text means undecided.
	 */
	private String inProgress;
	private boolean editable;
	private boolean held;
	private SafeCheckActionType safeCheckActionType;
	private StatusAction statusAction;

	@ColumnName("STA_ACTIVE")
	public void setActive(boolean active) {
		this.active = active;
	}

	@ColumnName("STA_CANCELLED")
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Indexed
	@ColumnName("STA_CODE")
	public void setCode(String code) {
		this.code = code;
	}

	@ColumnName("STA_COMPLETE")
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	@ColumnName("STA_DESCRIPTION")
	public void setDescription(String description) {
		this.description = description;
	}

	@Indexed
	@ColumnName("STA_DISPLAY_AS")
	public void setDisplayAs(DisplayAs displayAs) {
		this.displayAs = displayAs;
	}

	@ColumnName("STA_EDITABLE")
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@PrimaryKey
	@ColumnName("STA_GUID")
	public void setGuid(UUID guid) {
		this.guid = guid;
	}

	@ColumnName("STA_HELD")
	public void setHeld(boolean held) {
		this.held = held;
	}

	@ColumnName("STA_IN_PROGRESS")
	public void setInProgress(String inProgress) {
		this.inProgress = inProgress;
	}

	@ColumnName("STA_SAFE_CHECK_ACTION_TYPE")
	@DbNullValue("N")
	public void setSafeCheckActionType(SafeCheckActionType safeCheckActionType) {
		this.safeCheckActionType = safeCheckActionType;
	}

	@ColumnName("STA_ACTION")
	public void setStatusAction(StatusAction statusAction) {
		this.statusAction = statusAction;
	}

	@ColumnName("STA_WKT_GUID")
	public void setWorkTypeGuid(UUID workTypeGuid) {
		this.workTypeGuid = workTypeGuid;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public DisplayAs getDisplayAs() {
		return displayAs;
	}

	public UUID getGuid() {
		return guid;
	}

	public String getInProgress() {
		return inProgress;
	}

	public SafeCheckActionType getSafeCheckActionType() {
		return safeCheckActionType;
	}

	/**
	 * Returns the assigned status action; if none is assigned, derives it from the in-progress, complete and cancelled columns.
	 *
	 * @return StatusAction
	 */
	public StatusAction getStatusAction() {
		if (statusAction != null && statusAction != StatusAction.NotAssigned) {
			return statusAction;
		}

		// Maps the text to a tri-state value. Empty text gives null, so the decision falls through
		// to the complete flag. For example, "Y" gives true and "N" gives false.
		Boolean inProgress = StringUtils.isEmpty(this.inProgress) ? null : this.inProgress.equalsIgnoreCase("y");

		// The in-progress text takes priority over the flags, so a status with text "n" and
		// complete set still reports NotStarted.
		if (inProgress != null) {
			return inProgress ? StatusAction.Started : StatusAction.NotStarted;
		}

		// Cancelled counts only together with complete. Cancelled alone falls through to None.
		if (complete) {
			return cancelled ? StatusAction.Cancelled : StatusAction.Complete;
		}

		// Reached when there is no stored action, no in-progress text and the complete flag is
		// unset.
		return StatusAction.None;
	}

	public UUID getWorkTypeGuid() {
		return workTypeGuid;
	}

	public boolean isActive() {
		return active;
	}

	@SuppressWarnings("SimplifiableIfStatement")
	public boolean isCancelled() {
		return getStatusAction() == StatusAction.Cancelled;
	}

	@SuppressWarnings("SimplifiableIfStatement")
	public boolean isComplete() {
		// CompleteWithOmit, like Travelling, is never derived, so it can only come from the stored
		// STA_ACTION value.
		return getStatusAction() == StatusAction.Complete || getStatusAction() == StatusAction.CompleteWithOmit;
	}

	/**
	 * Both parts read the derived action, so a status with complete and cancelled both set returns
	 * true through isCancelled.
	 */
	public boolean isCompletedOrCancelled() {
		return isComplete() || isCancelled();
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isHeld() {
		return held;
	}

	@SuppressWarnings("SimplifiableIfStatement")
	public boolean isNotStarted() {
		return getStatusAction() == StatusAction.NotStarted;
	}

	public boolean isStarted() {
		return getStatusAction() == StatusAction.Started;
	}

	/**
	 * True for any status whose in-progress text is non-empty, whatever its text, unless a stored
	 * action takes over first.
	 */
	public boolean isStartedOrNotStarted() {
		return isStarted() || isNotStarted();
	}

	@SuppressWarnings("SimplifiableIfStatement")
	public boolean isTravelling() {
		return getStatusAction() == StatusAction.Travelling;
	}
}
