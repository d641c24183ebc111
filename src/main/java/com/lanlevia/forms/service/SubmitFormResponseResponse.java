/*
 * Result of a submit request, holding a map from each result guid to its form identity as produced
 * by the identity lookup; the map is stored and returned as given.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.messages.FormIdentityType;

import java.util.HashMap;
import java.util.UUID;

public class SubmitFormResponseResponse extends Response {

	private final HashMap<UUID, FormIdentityType> formIdentityByResultGuid;

	public SubmitFormResponseResponse(HashMap<UUID, FormIdentityType> formIdentityByResultGuid) {
			this.formIdentityByResultGuid = formIdentityByResultGuid;
	}

	public HashMap<UUID, FormIdentityType> getFormIdentityByResultGuid() {
		return formIdentityByResultGuid;
	}
}
