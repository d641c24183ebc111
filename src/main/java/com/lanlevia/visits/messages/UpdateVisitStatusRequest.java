package com.lanlevia.visits.messages;

import messaging.TypeRegistry;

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
        TypeRegistry.register(UpdateVisitStatusRequest.class, "Consilium.TASKMobile.Visits.Messages.UpdateVisitStatusRequest, Consilium.TASKMobile.Visits.Messages");
    }
}
