/*
 * Holds the New and Outstanding visit counts plus a flag that the count handler sets only when
 * those two and the History count are all zero.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class GetVisitsCountResponse extends Response {
    private int newCount;
	private int outstandingCount;

    /**
     * This stays false whenever either count above is nonzero, because History is then not
     * queried.
     */
    private boolean noVisits;

	public GetVisitsCountResponse(int newCount, int outstandingCount, boolean noVisits) {
        this.newCount = newCount;
		this.outstandingCount = outstandingCount;
        this.noVisits = noVisits;
	}

    public int getNewCount() {
        return newCount;
    }
    public int getOutstandingCount() {
        return outstandingCount;
    }

    public boolean isNoVisits() {
        return noVisits;
    }
}
