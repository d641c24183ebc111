/*
 * Counts the current user's visits whose status displays as New and as Outstanding, and reports
 * whether the user has no visits at all. All counts come from one parameterized query run through
 * the inherited database. A third count, for History, is only run when the first two are both
 * zero, and it decides the no-visits flag.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DisplayAs;

public class GetVisitsCountRequestHandler extends DatabaseRequestHandler<GetVisitsCountRequest, GetVisitsCountResponse>
{
	private final IUserService _userService;
	/**
	 * The join to the status table lets the display filter apply; headers whose pending-tasks flag
	 * is 'N' or null are counted, any other value is excluded.
	 */
	private static final String getVisitsByDisplayAs = "SELECT COUNT(*) FROM JM_JOB_HEADER INNER JOIN JM_STATUS ON JBH_STA_GUID = STA_GUID WHERE JBH_USR_ID = ? AND STA_DISPLAY_AS = ? AND (JBH_HAS_PENDING_TASKS = 'N' OR JBH_HAS_PENDING_TASKS IS NULL) ";

	public GetVisitsCountRequestHandler(IDatabase database, IUserService userService)
	{
		super(database, true);
		_userService = userService;
	}

    @Override
    protected GetVisitsCountResponse handleRequest(GetVisitsCountRequest request) {
        int numberOfNewVisits = db.executeScalar(getVisitsByDisplayAs, _userService.getUser().getUserID(), DisplayAs.New);
        int numberAtLocation = db.executeScalar(getVisitsByDisplayAs, _userService.getUser().getUserID(), DisplayAs.Outstanding);
        // Example: new 0, outstanding 0, history 3 gives noVisits false, and history 0 gives true;
        // if new or outstanding is nonzero, the history query is skipped and the flag is false.
        if (numberOfNewVisits + numberAtLocation == 0)
        {
            return new GetVisitsCountResponse(numberOfNewVisits, numberAtLocation, numberOfNewVisits + numberAtLocation + db.executeScalar(getVisitsByDisplayAs, _userService.getUser().getUserID(), DisplayAs.History) == 0);
        }
        return new GetVisitsCountResponse(numberOfNewVisits, numberAtLocation, false);
    }
}
