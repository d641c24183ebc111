package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormTemporaryAnswerData;

/**
 * Saves a {@link SaveTemporaryAnswerRequest} to disk.
 */
public class SaveTemporaryAnswerRequestHandler extends
		DatabaseRequestHandler<SaveTemporaryAnswerRequest, SaveTemporaryAnswerResponse> {

	/**
	 * Initializes the request handler
	 * 
	 * @param db
	 *            The database for temporary answers
	 */
	public SaveTemporaryAnswerRequestHandler(IDatabase db) {
		super(db);
	}

	/**
	 * Saves the specified temporary answer request to disk.
	 * 
	 * @param request
	 *            The request to handle
	 * @return The response to the request
	 */
	@Override
	protected SaveTemporaryAnswerResponse handleRequest(final SaveTemporaryAnswerRequest request) {
		// Checked first, so a null GUID never reaches the update or the insert.
		if (request.getTemporaryAnswerGuid() == null)
			throw new IllegalArgumentException("Empty Temporary Answer Guid");

		FormTemporaryAnswerData temporaryAnswer = new FormTemporaryAnswerData();
		temporaryAnswer.setTemporaryAnswerGuid(request.getTemporaryAnswerGuid());
		temporaryAnswer.setTemporaryAnswer(request.getTemporaryAnswer());
		// Update first; when no row matches, insert. Repeated saves for one GUID therefore keep a
		// single row.
		if (db.update(temporaryAnswer) <= 0) {
			db.insert(temporaryAnswer);
		}

		return new SaveTemporaryAnswerResponse();
	}
}
