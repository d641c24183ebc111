/*
 * Snippet type for visit information, adding nothing to Snippet itself.
 */
package com.lanlevia.visits.ui.snippets;

import com.lanlevia.common.ui.Snippet;

public class VisitInformationSnippet extends Snippet {

    public VisitInformationSnippet() {

    }

}
