/*
 * Loads the applications of active solutions the current user belongs to, building the SQL from a
 * shared base, then a home-screen or visit filter, then name ordering. As each row is read, a
 * callback fills that application's action list through a nested request: home-screen rows get
 * application actions and visit rows get published forms. Applications left with no actions are
 * removed before the list is returned.
 */
package com.lanlevia.shell.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shell.Application;
import com.lanlevia.shell.ApplicationType;

import java.util.List;

public class LoadApplicationsRequestHandler extends DatabaseRequestHandler<LoadApplicationsRequest, LoadApplicationsResponse> {
	private static final String APP_QUERY =
		"SELECT APP_GUID as Guid, APP_SOL_GUID as SolutionGuid, APP_NAME as Name, APP_DESCRIPTION as Description, APP_DISPLAY_HOME as DisplayHome, " +
			"APP_DISPLAY_VISIT as DisplayVisit, APP_ICON as Icon, APP_ASSETS as Assets, SOL_NAME as SolutionName, SOL_MESSAGE_QUEUE as SolutionQueue, " +
			"APP_VARIATION_ROOT_ONLY as VariationRootOnly, APP_VARIATION_ADD_AS_TASK as AddVariationAsTask " +
			"FROM (AB_APPLICATION INNER JOIN AB_SOLUTION ON AB_APPLICATION.APP_SOL_GUID = AB_SOLUTION.SOL_GUID) " +
			"INNER JOIN AB_SOLUTION_USER ON AB_SOLUTION.SOL_GUID = AB_SOLUTION_USER.SUR_SOL_GUID " +
			"WHERE AB_SOLUTION_USER.SUR_USR_ID = ? AND AB_SOLUTION.SOL_ACTIVE = ? ";
	private static final String HOME_QUERY = " AND APP_DISPLAY_HOME = ? ";
	private static final String VISITS_QUERY = " AND APP_DISPLAY_VISIT = ? AND SOL_WKT_GUID = ? ";
	private static final String ORDER_BY = " ORDER BY AB_APPLICATION.APP_NAME ASC";
	private final IUserService userService;

	public LoadApplicationsRequestHandler(IDatabase database, IUserService userService) {
		super(database, true);
		this.userService = userService;
	}

	@Override
	protected LoadApplicationsResponse handleRequest(LoadApplicationsRequest request) {
		StringBuilder builder = new StringBuilder(APP_QUERY);

		// Any type other than Homescreen takes the visit filter, which adds a fourth placeholder
		// for the work type guid.
		builder.append(request.getType() == ApplicationType.Homescreen ? HOME_QUERY : VISITS_QUERY);
		builder.append(ORDER_BY);

		List<Application> applications;
		if (request.getType() == ApplicationType.Homescreen) {
			// Parameters fill the placeholders in order: current user id, SOL_ACTIVE true, then
			// APP_DISPLAY_HOME true.
			applications = db.query(Application.class, builder.toString(), loadHomescreenActions, userService.getUser().getUserID(), Boolean.TRUE, Boolean.TRUE);
		} else {
			// Same order with APP_DISPLAY_VISIT true and the request's work type guid last; that
			// guid is null if the request was built without one.
			applications = db.query(Application.class, builder.toString(), loadVisitActions, userService.getUser().getUserID(), Boolean.TRUE, Boolean.TRUE, request.getWorkTypeGuid());
		}

		removeEmptyApplications(applications);

		return new LoadApplicationsResponse(applications);
	}

	private void removeEmptyApplications(List<Application> applications) {
		// Walks from the end so a removal does not shift the entries still to visit; with three
		// items, removing index 2 leaves indexes 0 and 1 where they were.
		for (int i = applications.size() - 1; i >= 0; i--) {
			Application application = applications.get(i);
			if (application.getActions().size() == 0)
				applications.remove(application);
		}
	}

	private final IItemLoadedCallback<Application> loadHomescreenActions = new IItemLoadedCallback<Application>() {
		@Override
		public void itemLoaded(Application application) {
			// Runs once per loaded row, so each application costs one extra request before the
			// empty ones are filtered out.
			LoadApplicationActionsResponse response = execute(new LoadApplicationActionsRequest(application.getGuid()));
			application.getActions().addAll(response.getActions());
		}
	};

	private IItemLoadedCallback<Application> loadVisitActions = new IItemLoadedCallback<Application>() {
		@Override
		public void itemLoaded(Application application) {
			LoadApplicationFormsResponse response = execute(new LoadApplicationFormsRequest(application.getGuid()));
			application.getActions().addAll(response.getActions());
		}
	};
}
