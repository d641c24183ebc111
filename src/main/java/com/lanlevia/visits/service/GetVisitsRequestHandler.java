/*
 * Loads the current user's visits for one DisplayAs value, skipping headers with pending tasks,
 * and attaches each visit's Status and WorkType objects. It first runs the status and work-type
 * requests through execute and indexes each result list by GUID. A load callback then resolves
 * every visit's two GUIDs against those tables as rows are mapped, so the tables must exist before
 * the query starts.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.UUID;

public class GetVisitsRequestHandler extends DatabaseRequestHandler<GetVisitsRequest, GetVisitsResponse> {
  private final IUserService _userService;
  /**
   * Selects only header columns so rows map onto Visit; the pending-tasks filter matches the one
   * used for the visit counts.
   */
  private static final String getVisitsByDisplayAs = "SELECT JM_JOB_HEADER.* FROM JM_JOB_HEADER INNER JOIN JM_STATUS ON JBH_STA_GUID = STA_GUID WHERE JBH_USR_ID = ? AND STA_DISPLAY_AS = ? AND (JBH_HAS_PENDING_TASKS = 'N' OR JBH_HAS_PENDING_TASKS IS NULL) ";

  public GetVisitsRequestHandler(IDatabase database, IUserService userService) {
    super(database, true);
    _userService = userService;
  }

  /**
   * Hashtable rejects null keys and values, so a status with a null GUID would throw here; a
   * repeated GUID keeps the last status.
   */
  private Dictionary<UUID, Status> getStatuses() {
    GetStatusesResponse response = execute(new GetStatusesRequest());
    Dictionary<UUID, Status> dictionary = new Hashtable<>();
    for (Status status : response.getStatuses())
      dictionary.put(status.getGuid(), status);
    return dictionary;
  }

  /**
   * Built the same way as the status map: a null GUID throws and a repeated GUID keeps the last
   * work type.
   */
  private Dictionary<UUID, WorkType> getWorkTypes() {
    GetAllWorkTypesResponse response = execute(new GetAllWorkTypesRequest());
    Dictionary<UUID, WorkType> dictionary = new Hashtable<>();
    for (WorkType workType : response.getWorkTypes())
      dictionary.put(workType.getGuid(), workType);
    return dictionary;
  }

  @Override
  protected GetVisitsResponse handleRequest(GetVisitsRequest request) {
    // Rejected before the status and work-type requests run, so a bad request costs no lookups.
    if (request.getDisplayAs() == null) {
      throw new IllegalArgumentException("Request DisplayAs cannot be null");
    }

    final Dictionary<UUID, Status> statuses = getStatuses();
    final Dictionary<UUID, WorkType> workTypes = getWorkTypes();

    IItemLoadedCallback<Visit> itemLoadedCallback = new IItemLoadedCallback<Visit>() {
      @Override
      public void itemLoaded(Visit item) {
        // A GUID missing from the map leaves the status or work type null rather than failing.
        item.setStatus(statuses.get(item.getStatusGuid()));
        item.setWorkType(workTypes.get(item.getWorkTypeGuid()));
      }
    };

    // The user ID and display value bind to the two placeholders in that order.
    return new GetVisitsResponse(db.query(Visit.class, getVisitsByDisplayAs, itemLoadedCallback, _userService.getUser().getUserID(), request.getDisplayAs()));
  }
}
