/*
 * Looks up one solution, by work type guid when that is set or else by solution guid. The
 * response's solution stays null when neither guid is set or the work type query finds no rows.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shell.data.SolutionData;

import java.util.List;

public class LoadSolutionRequestHandler extends DatabaseRequestHandler<LoadSolutionRequest, LoadSolutionResponse> {

	private final String getViaWorktypeGuidSql = "SELECT * FROM AB_SOLUTION WHERE SOL_WKT_GUID = ?";
	
	public LoadSolutionRequestHandler(IDatabase database) {
		super(database, true);
	}

	@Override
	protected LoadSolutionResponse handleRequest(LoadSolutionRequest request) {

		LoadSolutionResponse response = new LoadSolutionResponse();
		// loading via worktype guid trumps the solution guid
		if(request.getWorktypeGuid() != null) {
			List<SolutionData> list = db.query(SolutionData.class, getViaWorktypeGuidSql, request.getWorktypeGuid());
			// If several solutions share the work type, only the first row returned is used.
			if(list.size() > 0)
				response.setSolution(list.get(0));
		}
		else if(request.getSolutionGuid() != null) {
			response.setSolution(db.get(SolutionData.class, request.getSolutionGuid()));
		}

		return response;
	}

}
