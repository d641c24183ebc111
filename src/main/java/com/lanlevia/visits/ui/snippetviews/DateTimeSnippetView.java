/*
 * Holds the Visit for a time layout. setData rejects anything that is not a Visit, including null,
 * and getVisit returns null until setData succeeds.
 */
package com.lanlevia.visits.ui.snippetviews;

import com.lanlevia.databinding.TimeSnippetLayoutBinding;
import com.lanlevia.visits.entities.Visit;

public class DateTimeSnippetView extends SnippetView<TimeSnippetLayoutBinding> {

    private Visit visit;

    public Visit getVisit() {
        return visit;
    }

    @Override
    public void setData(Object object) {
        if (!(object instanceof Visit)) {
            throw new IllegalArgumentException("DateTime Snippet object not a Visit!");
        }
        visit = (Visit) object;
    }

}
