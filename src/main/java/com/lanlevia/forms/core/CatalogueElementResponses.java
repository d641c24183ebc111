package com.lanlevia.forms.core;

/**
 * Gives named access to the well-known child responses of one catalogue group instance.
 * setResponse first makes sure every child element of the group has an asked ElementResponse,
 * creating any that are missing. It then compares each response's element reference with the
 * group's reference plus a fixed suffix and stores the match in the corresponding field. Every
 * getter except getGroupInstanceResponse returns null until setResponse has run, and also for any
 * suffix with no matching child.
 */
public class CatalogueElementResponses {
	
	private GroupInstanceResponse response;
	
	/**
	 * Suffixes appended to the group's own reference: under group "Items", a child referenced
	 * "Items_Quantity" or "ITEMS_quantity" becomes quantityResponse, because matching ignores
	 * case.
	 */
	public static final String DESCRIPTION_KEY = "_Description";
	public static final String QUANTITY_KEY = "_Quantity";
	public static final String CODE_KEY = "_Code";
	public static final String SOURCE_KEY = "_Source";
	public static final String VALUE_KEY = "_Value";
	public static final String TRADE_KEY = "_Trade";
	public static final String LOCATION_NOTES_KEY = "_Location_Notes";
	public static final String LOCATION_KEY = "_Location";
	public static final String NOTES_KEY = "_Notes";
	public static final String RECHARGE_KEY = "_Recharge";
	public static final String CASH_KEY = "_Cash";
	public static final String SMV_KEY = "_SMV";
	public static final String PRICE_KEY = "_Price";
	public static final String SCORE_KEY = "_Score";

	/**
	 * Each field holds the response whose element reference equals the group reference plus the
	 * matching suffix, or null when no child matches.
	 */
	private ElementResponse descriptionResponse;
	private ElementResponse quantityResponse;
	private ElementResponse codeResponse;
	private ElementResponse sourceResponse;
	private ElementResponse valueResponse;
	private ElementResponse tradeResponse;
	private ElementResponse locationNotesResponse;
	private ElementResponse locationResponse;
	private ElementResponse notesResponse;
	private ElementResponse rechargeResponse;
	private ElementResponse cashResponse;
	private ElementResponse smvResponse;
	private ElementResponse priceResponse;
	private ElementResponse scoreResponse;
	
	public ElementResponse getCashResponse() {
		return cashResponse;
	}
	
	public ElementResponse getCodeResponse() {
		return codeResponse;
	}
	
	public ElementResponse getDescriptionResponse() {
		return descriptionResponse;
	}

	public GroupInstanceResponse getGroupInstanceResponse() {
		return response;
	}	
	public ElementResponse getLocationNotesResponse() {
		return locationNotesResponse;
	}
	public ElementResponse getLocationResponse() {
		return locationResponse;
	}

	public ElementResponse getNotesResponse() {
		return notesResponse;
	}
	
	public ElementResponse getPriceResponse() {
		return priceResponse;
	}
	
	public ElementResponse getQuantityResponse() {
		return quantityResponse;
	}
	
	public ElementResponse getRechargeResponse() {
		return rechargeResponse;
	}
	
	public ElementResponse getSMVResponse() {
		return smvResponse;
	}
	
	public ElementResponse getScoreResponse() {
		return scoreResponse;
	}
	
	public ElementResponse getSourceResponse() {
		return sourceResponse;
	}

	public ElementResponse getTradeResponse() {
		return tradeResponse;
	}
	
	public ElementResponse getValueResponse() {
		return valueResponse;
	}
	
	public void setResponse(GroupInstanceResponse response) {

		this.response = response;

		//ensure each sub element has a response created for direct property access
		
		IElementContainer container = (IElementContainer)response.getElement();
		
		// The group's element must implement IElementContainer or the cast above throws
		// ClassCastException. Each child element is looked up among the existing questions by
		// object identity (==), not by reference.
		for (Element el : container.getElements()) {
			ElementResponse childResponse = null;
			for (ElementResponse r : response.getQuestions()) {
				if (r.getElement() == el) {
					childResponse = r;
					break;
				}
			}
			// A missing response is created and appended to the group's question list, so this
			// call mutates the response passed in.
			if (childResponse == null) {
				childResponse = el.createResponse();
				response.getQuestions().add(childResponse);
			}
			// ask() is applied to existing and newly created responses alike.
			childResponse.ask();
		}
		
		// The suffix match below compares whole strings, so "_Location" and "_Location_Notes"
		// never collide even though one is a prefix of the other.
		String rootRef = response.getElement().getIdentity().getReference();
	
		//remember that every sub element is guaranteed to have a response at this point
		for (ElementResponse r : response.getQuestions()) {
			
			// Each response fills at most one field; responses matching no suffix are skipped. If
			// two responses match the same suffix, the later one in the question list wins.
			if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + DESCRIPTION_KEY)) {
				descriptionResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + QUANTITY_KEY)) {
				quantityResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + CODE_KEY)) {
				codeResponse = r;	
			}									
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + SOURCE_KEY)) {
				sourceResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + VALUE_KEY)) {
				valueResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + TRADE_KEY)) {
				tradeResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + LOCATION_NOTES_KEY)) {
				locationNotesResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + LOCATION_KEY)) {
				locationResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + NOTES_KEY)) {
				notesResponse = r;
			}
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + RECHARGE_KEY)) {
				rechargeResponse = r;
			}	
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + CASH_KEY)) {
				cashResponse = r;
			}	
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + SMV_KEY)) {
				smvResponse = r;
			}	
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + PRICE_KEY)) {
				priceResponse = r;
			}	
			else if (r.getElement().getIdentity().getReference().equalsIgnoreCase(rootRef + SCORE_KEY)) {
				scoreResponse = r;
			}
		}
	}
}
