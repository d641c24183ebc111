package com.lanlevia.client;

import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.FolioItemParameter;

import java.util.List;

/**
 * Defines the WebAdmin service contract for Folio Items
 */
public interface FolioService {

	/**
	 * Gets a list of folio items for specified resource identifier
	 * @param resourceId 	The unique identifier of the requesting resource
	 * @param requestType 	The requesting resource type
	 * @return List of FolioItem
	 */
	List<FolioItem> getFolioItems(String resourceId, String requestType);

	/**
	 * Gets a list of template resources with specified template name
	 * @param templateName 	The name of the template from which to filter
	 * @return List of FolioItem
	 */
	List<FolioItem> getFolioItemsByName(String templateName);

	/**
	 * Gets a list of parameters associated with a template
	 * @param resourceId 	The unique identifier of the requesting resource
	 * @return List of FolioItemParameter
	 */
	List<FolioItemParameter> getFolioItemParameters(String resourceId);	

}
