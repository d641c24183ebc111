/*
 * Selects folios by visit and work type; both guids are required and make up its value identity.
 */
package com.lanlevia.folio.service;

import java.util.UUID;

public class VisitFolioCriteria extends FolioCriteria {

    private final UUID visitGuid;
    private final UUID worktypeGuid;

    public VisitFolioCriteria(UUID visitGuid, UUID worktypeGuid) {
        if(visitGuid == null)
            throw new IllegalArgumentException("visitGuid");
        if(worktypeGuid == null)
            throw new IllegalArgumentException("worktypeGuid");
        this.visitGuid = visitGuid;
        this.worktypeGuid = worktypeGuid;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }

    public UUID getWorktypeGuid() {
        return worktypeGuid;
    }

    /**
     * Two criteria are equal only when both the visit guid and the work type guid match. The
     * constructor guarantees neither is null, which is what hashCode relies on as well.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof VisitFolioCriteria){
            VisitFolioCriteria other = (VisitFolioCriteria)obj;
            if(other.getVisitGuid().equals(getVisitGuid()) &&
                    other.getWorktypeGuid().equals(getWorktypeGuid()))
                result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 31 * visitGuid.hashCode() + worktypeGuid.hashCode();
    }
}
