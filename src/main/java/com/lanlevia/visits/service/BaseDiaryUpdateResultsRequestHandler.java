package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.entities.Visit;

import java.util.UUID;

/**
 * Shared logic that folds a server result into the local visit or diary event and clears its
 * pending state.
 */
public abstract class BaseDiaryUpdateResultsRequestHandler<TRequest extends Request, TResponse extends Response> extends DatabaseRequestHandler<TRequest, TResponse> {

    public BaseDiaryUpdateResultsRequestHandler(IDatabase database) {
        super(database);
    }
    private void resetDiaryEventPendingOperation(DiaryEvent updateEvent) {
        updateEvent.setPendingStartDate(null);
        updateEvent.setPendingEndDate(null);
        updateEvent.setPendingOperation(null);
        db.update(updateEvent);
    }

    /**
     * A pending Create is undone by deleting the event. Any other operation, including null, only
     * clears the pending fields and keeps the saved dates.
     */
    private void rollbackDiaryEventPendingChanges(DiaryEvent event, DiaryUpdateOperation pendingOperation) {
        if (pendingOperation != null && pendingOperation == DiaryUpdateOperation.Create) {
            // The item was just created.  We should just delete this event.
            db.delete(event);
        } else {
            // We should remove the pending information from the item.
            resetDiaryEventPendingOperation(event);
        }
    }

    /**
     * Returns true whenever the event exists, even when a ServerError or Forbidden result without
     * rollback leaves it untouched.
     */
    protected boolean updateDiaryEvent(UUID eventId, DiaryUpdateOperationResult result, DiaryUpdateOperation operation, boolean rollbackPendingChanges){
        boolean updated = false;
        DiaryEvent updateEvent = db.get(DiaryEvent.class, eventId);

        if (updateEvent != null) {
            updated = true;

            switch (result) {
                case OK:
                    // A null operation is handled like an update, so the pending dates become the
                    // saved dates.
                    if (operation == null || operation != DiaryUpdateOperation.Delete) {
                        // Set the saved start and end dates and reset the pending information
                        updateEvent.setStartDate(updateEvent.getPendingStartDate());
                        updateEvent.setEndDate(updateEvent.getPendingEndDate());
                        resetDiaryEventPendingOperation(updateEvent);
                    } else {
                        // Delete the diary event item as it has been deleted from the server
                        db.delete(updateEvent);
                    }
                    break;
                case ServerError:
                case Forbidden:
                    if (rollbackPendingChanges){
                        rollbackDiaryEventPendingChanges(updateEvent, operation);
                    }
                    break;

                // Every other non-OK result rolls back, whatever rollbackPendingChanges says.
                default:
                    rollbackDiaryEventPendingChanges(updateEvent, operation);
                    break;
            }
        }

        return updated;
    }

    /**
     * Returns true when the visit exists. The pending fields are cleared on every result, so a
     * failed update discards the proposed schedule.
     */
    protected boolean updateVisit(UUID visitGuid, DiaryUpdateOperationResult result) {
        boolean updated = false;
        Visit visit = db.get(Visit.class, visitGuid);
        if (visit != null) {
            updated = true;

            // Only apply the pending information to the visit if the update was successful - otherwise, the pending
            // information is just removed.
            if (result == DiaryUpdateOperationResult.OK) {
                visit.setScheduleStartDate(visit.getPendingStartDate());
                visit.setScheduleEndDate(visit.getPendingEndDate());

                // A null pending duration keeps the current estimated duration instead of clearing
                // it.
                if (visit.getPendingEstimatedDuration() != null) {
                    visit.setEstimatedDuration(visit.getPendingEstimatedDuration());
                }
            }

            // Clear the pending information from the visit
            visit.setPendingEstimatedDuration(null);
            visit.setPendingStartDate(null);
            visit.setPendingEndDate(null);
            visit.setPendingOperation(null);

            db.update(visit);
        }

        return updated;
    }
}
