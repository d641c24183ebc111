/*
 * Builds the default layout for the visit detail screen, with a three-column tablet arrangement
 * and a one-column phone arrangement of visit snippets. It also wraps a given layout in a
 * GetVisitDetailLayoutResponse.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.GetLayoutRequestHandler;
import com.lanlevia.common.ui.MobileLayout;
import com.lanlevia.common.ui.SnippetItem;
import com.lanlevia.common.ui.SnippetLayout;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.visits.ui.snippets.VisitContactSnippet;
import com.lanlevia.visits.ui.snippets.VisitDescriptionSnippet;
import com.lanlevia.visits.ui.snippets.VisitInformationSnippet;
import com.lanlevia.visits.ui.snippets.VisitTimeSnippet;

import java.util.ArrayList;

public class GetVisitDetailLayoutRequestHandler extends
		GetLayoutRequestHandler<GetVisitDetailLayoutRequest, GetVisitDetailLayoutResponse> {
	public GetVisitDetailLayoutRequestHandler(IDatabase database) {
		super(database);
	}

	@Override
	protected MobileLayout getDefaultLayout(GetVisitDetailLayoutRequest request) {
		MobileLayout layout = new MobileLayout();
		layout.setId(0);

		SnippetLayout tablet = new SnippetLayout();
		tablet.setNumberColumns(3);
		tablet.setItems(new ArrayList<SnippetItem>());
		tablet.getItems().add(new SnippetItem(new VisitContactSnippet(), 0, 2));
		tablet.getItems().add(new SnippetItem(new VisitDescriptionSnippet(), 0, 2));
		tablet.getItems().add(new SnippetItem(new VisitTimeSnippet(), 2, 1));
		
		SnippetLayout phone = new SnippetLayout();
		phone.setNumberColumns(1);
		phone.setItems(new ArrayList<SnippetItem>());
		phone.getItems().add(new SnippetItem(new VisitContactSnippet(), 0, 1));
		phone.getItems().add(new SnippetItem(new VisitTimeSnippet(), 0, 1));
		
		// Added after contact and time on both layouts. With the flag set, the phone order is
		// contact, time, information, description, and the tablet order is contact, description,
		// time, information.
		if (request.isIncludeInformationSnippet()) {
			tablet.getItems().add(new SnippetItem(new VisitInformationSnippet(), 2, 1));
			phone.getItems().add(new SnippetItem(new VisitInformationSnippet(), 0, 1));
		}
		
		// Appended after the optional information snippet, so description is the last phone item
		// in either case.
		phone.getItems().add(new SnippetItem(new VisitDescriptionSnippet(), 0, 1));
		
		layout.setTablet(tablet);
		layout.setPhone(phone);

		return layout;
	}

	@Override
	protected GetVisitDetailLayoutResponse createResponse(MobileLayout layout) {
		return new GetVisitDetailLayoutResponse(layout);
	}
}
