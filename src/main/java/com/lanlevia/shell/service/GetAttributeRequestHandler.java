/*
 * Reads one named attribute for the current user from TM_USER_ATTRIBUTE and returns its name and
 * value. The user id comes from IUserService at the time of each request.
 */
package com.lanlevia.shell.service;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shell.data.UserAttributeData;

import java.util.List;

public class GetAttributeRequestHandler extends DatabaseRequestHandler<GetAttributeRequest, GetAttributeResponse> {
	private final IUserService userService;
	private static final String selectAttributeSql = "SELECT USA_GUID, USA_USR_ID, USA_UAD_ATTRIBUTE_NAME, USA_VALUE FROM TM_USER_ATTRIBUTE WHERE USA_UAD_ATTRIBUTE_NAME = ? AND USA_USR_ID = ?";

	public GetAttributeRequestHandler(IDatabase db, IUserService userService) {
		super(db, true);
		this.userService = userService;
	}

	@Override
	protected GetAttributeResponse handleRequest(GetAttributeRequest request) {
		String name = request.getAttributeName();

		// The user is looked up on every call, so the row matched belongs to whichever user
		// IUserService returns at that moment.
		List<UserAttributeData> results = db.query(UserAttributeData.class, selectAttributeSql, name, userService.getUser().getUserID());

		// With no row, the response carries the requested name and a null value. With several rows
		// only the first is used, and since the query has no ORDER BY, which row comes first is
		// not fixed.
		if (results.size() == 0) {
			return new GetAttributeResponse(name, null);
		} else {
			UserAttributeData attributeData = results.get(0);
			return new GetAttributeResponse(attributeData.getAttributeName(), attributeData.getValue());
		}
	}
}
