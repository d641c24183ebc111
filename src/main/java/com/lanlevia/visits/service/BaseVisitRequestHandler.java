/*
 * Base for database-backed visit handlers that need lookup tables. It fetches all statuses or all
 * work types by running the matching request through execute, then indexes them by guid. Both
 * constructors are package-private, so subclasses must live in this package.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.WorkType;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.UUID;

public abstract class BaseVisitRequestHandler<TRequest extends Request, TResponse extends Response>
        extends DatabaseRequestHandler<TRequest, TResponse> {

    BaseVisitRequestHandler(IDatabase database) {
        super(database);
    }

    BaseVisitRequestHandler(IDatabase database, boolean autoOpen) {
        super(database, autoOpen);
    }

    /**
     * If two entries share a guid, the later one wins. Hashtable rejects null keys and values, so
     * a status with a null guid throws NullPointerException.
     */
    protected Dictionary<UUID, Status> getStatuses() {
        GetStatusesRequest request = new GetStatusesRequest();
        GetStatusesResponse response = execute(request);
        Dictionary<UUID, Status> statusDitctionary = new Hashtable<>();
        for (Status status:response.getStatuses()) {
            statusDitctionary.put(status.getGuid(), status);
        }
        return statusDitctionary;
    }

    /**
     * Same pattern as getStatuses, keyed by work type guid.
     */
    protected Dictionary<UUID, WorkType> getWorkTypes() {
        GetAllWorkTypesRequest request = new GetAllWorkTypesRequest();
        GetAllWorkTypesResponse response = execute(request);
        Dictionary<UUID, WorkType> workTypesDictionary = new Hashtable<>();
        for (WorkType workType:response.getWorkTypes()) {
            workTypesDictionary.put(workType.getGuid(), workType);
        }
        return workTypesDictionary;
    }
}
