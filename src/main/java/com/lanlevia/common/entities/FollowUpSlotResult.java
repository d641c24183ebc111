/*
 * Bundles a list of follow-up slot entries with paging information and a status value. The
 * no-argument constructor leaves every field null. The list constructor sets only the results, so
 * paging and status stay null until their setters are called.
 */
package com.lanlevia.common.entities;

import java.util.List;

public class FollowUpSlotResult {

    private FollowUpSlotPaging paging;
    private List<FollowUpSlotEntry> results;
    private FollowUpSlotResultStatus status;

    public FollowUpSlotResult() {

    }

    public FollowUpSlotPaging getPaging() {
        return paging;
    }

    public List<FollowUpSlotEntry> getResults() {
        return results;
    }

    public FollowUpSlotResultStatus getStatus() {
        return status;
    }

    public void setPaging(FollowUpSlotPaging paging) {
        this.paging = paging;
    }

    public void setResults(List<FollowUpSlotEntry> results) {
        this.results = results;
    }

    public void setStatus(FollowUpSlotResultStatus status) {
        this.status = status;
    }

    public FollowUpSlotResult(List<FollowUpSlotEntry> results) {
        this.results = results;
    }
}
