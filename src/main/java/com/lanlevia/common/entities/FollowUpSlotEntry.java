/*
 * Describes one candidate follow-up appointment slot: start and end time, summary, unique key,
 * availability flag and rank. A rank of 0 marks the slot as recommended.
 */
package com.lanlevia.common.entities;

import java.util.Date;

public class FollowUpSlotEntry {

    public Date getEndDateTime() {
        return endDateTime;
    }

    public int getRank() {
        return rank;
    }

    private static final int RECOMMENDED_RANK = 0;
    private boolean available;
    private Date endDateTime;
    private int rank;
    private Date startDateTime;
    private String summary;
    private String uniqueKey;

    public Date getStartDateTime() {
        return startDateTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Example: rank 0 gives true and rank 2 gives false; since int fields start at 0, an entry
     * whose rank was never set also counts as recommended.
     */
    public boolean isRecommended() {
        return getRank() == RECOMMENDED_RANK;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
