package com.lanlevia.common.entities;

/**
 * Which page of follow-up slots a result holds, counted from 0, and how many pages there are.
 */
public class FollowUpSlotPaging {
    private int pageNo;
    private int pageCount;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageCount() {
        return pageCount;
    }
}
