/*
 * Collects the diary cells placed in one column and keeps a single end-date value for that column.
 */
package com.lanlevia.visits.entities.diary;

import java.util.ArrayList;
import java.util.Date;

public class DiaryCellColumn {

    private ArrayList<DiaryCell> diaryCells;
    private Date maxEndDate;

    public DiaryCellColumn() {}

    public void addDiaryCell(DiaryCell updatedItem) {

        // Both the list and the date stay null until the first cell is added, so both getters
        // return null for an empty column.
        if (diaryCells == null) {
            diaryCells = new ArrayList<>();
        }

        if (maxEndDate == null) {
            maxEndDate = new Date();
        }

        diaryCells.add(updatedItem);

        // The column's own Date is overwritten, not compared, so after each add it holds the last
        // added cell's visible end date, not necessarily the latest one.
        maxEndDate.setTime(updatedItem.getDiaryEndDate().getTime());
    }

    public ArrayList<DiaryCell> getDiaryCells() {
        return diaryCells;
    }

    public Date getMaxEndDate() {
        return maxEndDate;
    }
}
