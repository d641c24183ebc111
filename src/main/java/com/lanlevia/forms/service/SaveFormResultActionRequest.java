package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.data.FormResultActionData;

import java.util.Collections;
import java.util.List;

/**
 * Saves the specified {@link FormResultActionData}
 */
public class SaveFormResultActionRequest extends Request {
	/**
	 * Each entry is replaced in the handler by deleting any stored action with the same result,
	 * action and iteration.
	 */
	private List<FormResultActionData> formResultActionList;

    /**
     * Initializes the request
     * @param formResultActionList The form result actions to save
     */
	public SaveFormResultActionRequest(List<FormResultActionData> formResultActionList) {
		this.formResultActionList = formResultActionList;
	}

    /**
     * Gets the form result actions to save
     * @return Form result actions to save
     */
    public List<FormResultActionData> getFormResultActionList() {
        return formResultActionList;
    }


    /**
     * The singleton list cannot be modified; adding to the returned list throws
     * UnsupportedOperationException.
     */
    public SaveFormResultActionRequest(FormResultActionData formResultAction) {
        this.formResultActionList = Collections.singletonList(formResultAction);
    }
}
