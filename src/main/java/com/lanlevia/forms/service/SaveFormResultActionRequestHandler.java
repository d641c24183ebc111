/*
 * Replaces stored form result actions one by one: for each action, any stored row with the same
 * form result, action and iteration is deleted, then the new row is inserted. Each delete and
 * insert is also recorded as a sync change in the change tracker.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormResultActionData;

import java.util.List;

/**
 * Handles the persisting of a form result action to the database
 */
public class SaveFormResultActionRequestHandler extends DatabaseRequestHandler<SaveFormResultActionRequest, SaveFormResultActionResponse> {

    /**
     * The buildQuery call appends this WHERE clause, and its three placeholders bind, in order,
     * the form result GUID, the action GUID and the iteration.
     */
    private static final String ACTION_SQL = " WHERE FRA_FBR_GUID = ? AND FRA_ACTION_GUID = ? AND FRA_FRG_ID_ITERATION = ?";

    private static final String DELETE_ACTION_SQL = "DELETE FROM FB_RESULT_ACTION WHERE FRA_GUID = ?";

    private SyncTracker changeTracker;

	public SaveFormResultActionRequestHandler(IDatabase db, SyncTracker changeTracker) {
		super(db);
        if (changeTracker == null)
            throw new IllegalArgumentException("changeTracker");
        this.changeTracker = changeTracker;
	}

    /**
     * Delete the action specified by the given action data
     * @param formResultActionData The form result action to delete
     */
    private void deleteAction(FormResultActionData formResultActionData) {
        List<FormResultActionData> formResultActionList = db.buildQuery(FormResultActionData.class, ACTION_SQL,
                formResultActionData.getFormResultGuid(),
                formResultActionData.getActionGuid(),
                formResultActionData.getIteration());

        // With no matching row there is nothing to delete and no Delete change is tracked, so an
        // action's first save yields only an Insert.
        if (formResultActionList.isEmpty())
            return;

        // Only the first matching row is removed and reported.
        db.execute(DELETE_ACTION_SQL, formResultActionList.get(0).getGuid());

        TableMapping mapping = db.getMapping(FormResultActionData.class);
        // A Delete change identifies the row by its GUID alone.
        SyncOperation change = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Delete);
        change.putData(mapping.findColumnByGetter("getGuid").getName(),  formResultActionList.get(0).getGuid());

        changeTracker.track(change);
    }

    private void insertAction(FormResultActionData formResultActionData) {
        db.insert(formResultActionData);

		TableMapping mapping = db.getMapping(formResultActionData.getClass());
		// An Insert change carries all five mapped columns so the receiver can rebuild the row.
		SyncOperation change = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Insert);
		change.putData(mapping.findColumnByGetter("getGuid").getName(),  formResultActionData.getGuid());
		change.putData(mapping.findColumnByGetter("getFormResultGuid").getName(),  formResultActionData.getFormResultGuid());
		change.putData(mapping.findColumnByGetter("getActionGuid").getName(), formResultActionData.getActionGuid());
		change.putData(mapping.findColumnByGetter("getIteration").getName(), formResultActionData.getIteration());
		change.putData(mapping.findColumnByGetter("getHash").getName(), formResultActionData.getHash());

		changeTracker.track(change);
    }

    @Override
    protected SaveFormResultActionResponse handleRequest(SaveFormResultActionRequest request) {

        for (FormResultActionData formResultActionData: request.getFormResultActionList()){
            // Delete runs before insert. For example, saving an action twice for iteration 2
            // tracks one Insert and then a Delete plus an Insert, leaving one row.
            deleteAction(formResultActionData);
            insertAction(formResultActionData);
        }

        return new SaveFormResultActionResponse();
    }


}
