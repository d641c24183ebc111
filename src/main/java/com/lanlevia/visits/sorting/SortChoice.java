/*
 * Pairs a comparator code with a sort direction. The direction is ascending unless set otherwise,
 * and the no-argument constructor leaves the code null.
 */
package com.lanlevia.visits.sorting;

public class SortChoice {
    private String code;
    private boolean ascending = true;

    public SortChoice(String code, boolean ascending) {
        this.code = code;
        this.ascending = ascending;
    }
    public String getCode() {
        return code;
    }
    public boolean isAscending() {
        return ascending;
    }
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
    public void setCode(String code) {
        this.code = code;
    }

    public SortChoice() {
    }
}
