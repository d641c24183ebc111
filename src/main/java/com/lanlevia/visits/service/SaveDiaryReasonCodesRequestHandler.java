/*
 * Replaces the stored diary reason codes wholesale. It deletes the matching rows and then inserts
 * each code from the request, one insert per item, with no check for duplicates.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.ReasonCode;

import java.util.List;

public class SaveDiaryReasonCodesRequestHandler extends DatabaseRequestHandler<SaveDiaryReasonCodesRequest, SaveDiaryReasonCodesResponse> {

    public SaveDiaryReasonCodesRequestHandler (IDatabase db) {
        super(db, false);
        if (db == null) throw new IllegalArgumentException("db is null");
    }

    /**
     * In LIKE the underscore matches any single character, so this removes every RC_TYPE that
     * starts with DIARY followed by at least one more character.
     */
    private final static String deleteSql = "DELETE FROM TM_REASON_CODE WHERE RC_TYPE LIKE 'DIARY_%'";

    @Override
    protected SaveDiaryReasonCodesResponse handleRequest (SaveDiaryReasonCodesRequest request) {
        //first wipe
        db.execute(deleteSql);

        //then save
        List<ReasonCode> reasonCodes = request.getReasonCodes();
        if (reasonCodes != null && !reasonCodes.isEmpty()) {
            for(ReasonCode rc : reasonCodes) {
                db.insert(rc);
            }
        }

        return new SaveDiaryReasonCodesResponse();
    }

}
