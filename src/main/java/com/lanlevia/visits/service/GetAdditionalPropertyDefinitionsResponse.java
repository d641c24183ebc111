/*
 * Holds the definitions list built by the definitions handler and hands it back unchanged. Unlike
 * GetAdditionalPropertiesResponse, it does not reject null.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;

import java.util.List;

public class GetAdditionalPropertyDefinitionsResponse extends Response {
	
	private List<AdditionalPropertyDefinition> definitions;

	public GetAdditionalPropertyDefinitionsResponse(List<AdditionalPropertyDefinition> definitions) {
		this.definitions = definitions;
	}

	public List<AdditionalPropertyDefinition> getDefinitions() {
		return definitions;
	}

}
