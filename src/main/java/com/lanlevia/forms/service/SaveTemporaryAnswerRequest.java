package com.lanlevia.forms.service;

import com.lanlevia.core.service.ProcessingOption;
import com.lanlevia.core.service.Request;

import java.util.UUID;

/**
 * Saves a temporary answer to a question. Temporary answers are always tied to
 * a specific instance of the question that they correspond to. The actual form
 * does not use temporary answers.<br/>
 * <br/>
 * If there is already another request to save temporary answers then this
 * request is skipped. This ensures that the queue does not back up.
 */
public class SaveTemporaryAnswerRequest extends Request {
	/**
	 * Key of the stored answer. The handler rejects null before touching the database.
	 */
	private UUID temporaryAnswerGuid;
	private String temporaryAnswer;

	/**
	 * Initializes the request with the specified answer.
	 * 
	 * @param temporaryAnswerGuid
	 *            The GUID of the temporary answer to save
	 * @param temporaryAnswer
	 *            The temporary answer to save
	 */
	public SaveTemporaryAnswerRequest(UUID temporaryAnswerGuid, String temporaryAnswer) {
		// SkipIfMorePending lets a newer pending save take the place of this one, so only the
		// latest answer typed is certain to be written.
		setProcessingOptions(ProcessingOption.SkipIfMorePending);
		this.temporaryAnswerGuid = temporaryAnswerGuid;
		this.temporaryAnswer = temporaryAnswer;
	}

	/**
	 * Gets the temporary answer to save
	 * 
	 * @return The temporary answer to save
	 */
	public String getTemporaryAnswer() {
		return temporaryAnswer;
	}

	/**
	 * Gets the GUID of the temporary answer to save
	 * 
	 * @return The GUID of the temporary answer to save
	 */
	public UUID getTemporaryAnswerGuid() {
		return temporaryAnswerGuid;
	}
}
