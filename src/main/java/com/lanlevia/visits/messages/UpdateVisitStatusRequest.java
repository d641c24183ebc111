package com.lanlevia.visits.messages;

import com.lanlevia.core.configuration.TypeNames;

import java.util.List;

/**
 * Status change message for the server: the fields of UpdateVisitStatusBase plus the numbers of
 * the visit's task lines.
 */
public class UpdateVisitStatusRequest extends UpdateVisitStatusBase {

    private List<Integer> lines;

    public UpdateVisitStatusRequest() { }

    public List<Integer> getLines() {
        return lines;
    }

    public void setLines(List<Integer> lines) {
        this.lines = lines;
    }

    static {
        TypeNames.register(UpdateVisitStatusRequest.class, "Consilium.TASKMobile.Visits.Messages.UpdateVisitStatusRequest, Consilium.TASKMobile.Visits.Messages");
    }
}
