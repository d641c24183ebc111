/*
 * Carries the guid of the visit whose earlier-visit warning was ignored.
 */
package com.lanlevia.visits.events;

import java.util.UUID;

public class EarlierVisitWarningIgnored {

    private UUID visitGuid;

    public EarlierVisitWarningIgnored(UUID visitGuid) {
        this.visitGuid = visitGuid;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }
}
