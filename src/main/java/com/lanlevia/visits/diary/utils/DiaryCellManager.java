/*
 * Lays out diary cells for a multi-day view. Callers set the day column geometry, the visible
 * range and the cells, then call compute. It splits cells that span several days into one cell per
 * day, sorts by start then end, groups chains of overlapping cells into intervals, places each
 * interval's cells in side-by-side columns, and stores a RectF on every cell. Sorting must follow
 * splitting because the split pieces are inserted out of order, and interval grouping relies on
 * that sort.
 */
package com.lanlevia.visits.diary.utils;

import android.graphics.RectF;

import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.diary.DiaryCell;
import com.lanlevia.visits.entities.diary.DiaryCellColumn;
import com.lanlevia.visits.entities.diary.DiaryCellInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DiaryCellManager {
	private static final int LAST_HOUR_OF_DAY = 23;
	private static final int LAST_MINUTE_OF_HOUR = 59;

	/**
	 * Pixel geometry from setDayColumnBoundries, read only when coordinates are computed.
	 */
	private float widthPerDay;
	private float minTopHeight;
	private float hourBlockHeight;
	private float separatorHeight;
	private float minLeftWidth;

	private float verticalSeparatorWidth;
	private ArrayList<DiaryCell> diaryCells;
    private ArrayList<DiaryCellInterval> diaryCellIntervals = new ArrayList<DiaryCellInterval>();

	private Calendar firstDayOfRange;
	private Calendar lastDayOfRange;


    public void compute()
    {
        splitDiaryCells();
        sortDiaryCells();
        calculateDiaryCellIntervals();
    }

    /**
     * Walks the sorted cells once; a cell whose start lies on or before the current interval's end
     * joins that interval and may extend its end. For example 9:00-10:00, 9:30-11:00 and
     * 11:00-12:00 form one 9:00-12:00 interval, while a 13:00 cell opens a new one.
     */
    private void calculateDiaryCellIntervals()
    {
        if(diaryCells.size()==0)
        {
            return;
        }

        this.diaryCellIntervals.clear();
        // These are copies, so extending the end with setTime never changes a cell's own date.
        Date startOfTheInterval = new Date(this.diaryCells.get(0).getDiaryStartDate().getTime());
        Date endOfTheInterval = new Date(this.diaryCells.get(0).getDiaryEndDate().getTime());

        DiaryCellInterval interval = new DiaryCellInterval();

        ArrayList<DiaryCell> cells = new ArrayList<DiaryCell>();
        cells.add(this.diaryCells.get(0));

        for(int i=1; i<this.diaryCells.size(); i++)
        {
            //Check if the startDate is before the end date of the current diary cell (observe that they are sorted)
            DiaryCell diary = this.diaryCells.get(i);
            if(diary.getDiaryStartDate().compareTo(startOfTheInterval) >= 0
                && diary.getDiaryStartDate().compareTo(endOfTheInterval) <=0)
            {
                cells.add(this.diaryCells.get(i));
                if(diary.getDiaryEndDate().compareTo(endOfTheInterval) > 0)
                {
                    endOfTheInterval.setTime(diary.getDiaryEndDate().getTime());
                }

            }
            else
            {
                //Close an interval and create a new one
                interval.setStartInterval(startOfTheInterval);
                interval.setEndInterval(endOfTheInterval);
                calculateDiaryCellColumns(interval, cells);
                this.diaryCellIntervals.add(interval);

                interval = new DiaryCellInterval();
                cells.clear();
                cells.add(this.diaryCells.get(i));
                //Reset the start date and end date
                startOfTheInterval = new Date(diary.getDiaryStartDate().getTime());
                // Fresh Date objects are needed so that later setTime calls do not change the
                // dates already given to the closed interval.
                endOfTheInterval = new Date(diary.getDiaryEndDate().getTime());

            }
        }

        // The last open interval is closed after the loop, because inside the loop only a gap
        // closes one.
        interval.setEndInterval(endOfTheInterval);
        interval.setStartInterval(startOfTheInterval);
        calculateDiaryCellColumns(interval, cells);

        this.diaryCellIntervals.add(interval);
    }

    /**
     * First fit: each cell goes into the first column whose latest end is strictly before the
     * cell's start, otherwise into a new column. In the example above, 9:00-10:00 goes to column
     * 0, 9:30-11:00 to column 1, and 11:00-12:00 back to column 0; a cell that starts exactly when
     * a column ends still needs another column.
     */
    private void calculateDiaryCellColumns(DiaryCellInterval interval, ArrayList<DiaryCell> diaryCells)
    {
        ArrayList<DiaryCellColumn> columns = new ArrayList<DiaryCellColumn>();
        for(int i=0; i<diaryCells.size(); i++)
        {
            DiaryCell cell = diaryCells.get(i);
            boolean foundPlace = false;
            for(int j=0; j<columns.size() && !foundPlace; j++)
            {
                DiaryCellColumn column = columns.get(j);
                if(column.getMaxEndDate().before(cell.getDiaryStartDate()))
                {
                    column.addDiaryCell(cell);
                    foundPlace = true;
                }
            }

            if(!foundPlace)
            {
                DiaryCellColumn newColumn = new DiaryCellColumn();
                newColumn.addDiaryCell(cell);
                columns.add(newColumn);
            }
        }

        interval.setColumns(columns);
        interval.calculateWidthPerDiaryColumn(widthPerDay);

        calculateDiaryCellCoordinatesInInterval(columns, interval.getWidthPerDiaryCell());

    }

    private void calculateDiaryCellCoordinatesInInterval(ArrayList<DiaryCellColumn> columns, float widthPerInterval)
    {
        for(int i=0; i<columns.size(); i++)
        {
            DiaryCellColumn column = columns.get(i);
            for(int k=0; k<column.getDiaryCells().size(); k++)
            {
                DiaryCell cell = column.getDiaryCells().get(k);
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(cell.getDiaryStartDate());

                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(cell.getDiaryEndDate());


                // Top and bottom come from the hour and minute only, and are read before
                // calendarStart is passed to DiaryUtils.clearHours; the date part decides the day
                // column below.
                float top = DiaryUtils.getDistanceForHour(minTopHeight, hourBlockHeight, separatorHeight, calendarStart.get(Calendar.MINUTE), calendarStart.get(Calendar.HOUR_OF_DAY));
                float bottom = DiaryUtils.getDistanceForHour(minTopHeight, hourBlockHeight, separatorHeight, calendarEnd.get(Calendar.MINUTE), calendarEnd.get(Calendar.HOUR_OF_DAY));

                DiaryUtils.clearHours(calendarStart);

                float left = (widthPerDay + verticalSeparatorWidth) * DiaryUtils.getDayDistance(calendarStart) + minLeftWidth;
                cell.setLeftPointOfDayColumn(left);
                // Column i shifts right by i widths plus i pixels; with 40 px columns, column 2
                // starts 82 px right of the day column's left edge.
                left = left + widthPerInterval * i + i;
                float right = left + widthPerInterval;

                // Day of year and year are compared together, so dates a year apart that share a
                // day of year still count as different days.
                if (calendarEnd.get(Calendar.DAY_OF_YEAR) != calendarStart.get(Calendar.DAY_OF_YEAR)
                || calendarStart.get(Calendar.YEAR) != calendarEnd.get(Calendar.YEAR)) {
                    bottom = bottom + top;
                }

                RectF newCoords = new RectF(left, top, right, bottom);
                cell.setCoordinates(newCoords);

            }
        }


    }

	private void sortDiaryCells() {
		Collections.sort(this.diaryCells, new DiaryCellComparator());
	}

	/**
	 * Cells fully outside the visible range are skipped and stay in the list unchanged; the rest
	 * are clamped to the range and then split. For example Mon 22:00 to Wed 02:00 becomes Mon
	 * 22:00-23:59, Tue 00:00-23:59 and Wed 00:00-02:00.
	 */
	private void splitDiaryCells() {
		for (int i = 0; i < this.diaryCells.size(); i++) {
			Calendar startCal = Calendar.getInstance();
			Calendar endCal = Calendar.getInstance();
			startCal.setTime(diaryCells.get(i).getDiaryStartDate());
			endCal.setTime(diaryCells.get(i).getDiaryEndDate());
			if (endCal.before(firstDayOfRange) || startCal.after(lastDayOfRange))
				continue;
			
			if (startCal.before(firstDayOfRange)) {
				startCal.setTimeInMillis(firstDayOfRange.getTimeInMillis());
			}
			
			if (endCal.after(lastDayOfRange)){
				endCal.setTimeInMillis(lastDayOfRange.getTimeInMillis());
			}

			// Each pass inserts a copy that covers the rest of the current day up to 23:59, then
			// moves to the first minute of the next day; copies are inserted at i+1, so they sit
			// in reverse day order until sorting.
			int cnt = 0;
			while ((startCal.get(Calendar.DAY_OF_YEAR) != endCal.get(Calendar.DAY_OF_YEAR)) || (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR))) {
				DiaryCell newCell = new DiaryCell(this.diaryCells.get(i));
				
				//set the new diary cell start date
				newCell.setDiaryStartDate(new Date(startCal.getTimeInMillis()));
				startCal.set(Calendar.HOUR_OF_DAY, LAST_HOUR_OF_DAY);
				startCal.set(Calendar.MINUTE, LAST_MINUTE_OF_HOUR);
				
				//set the new diary cell end date
				newCell.setDiaryEndDate(new Date(startCal.getTimeInMillis()));
				diaryCells.add(i+1, newCell);
				startCal.add(Calendar.MINUTE, 1);
				
				cnt++;
			}

			// The original slot gets a copy for the final day; the clamped dates are written back
			// only when the cell was split.
			if (cnt > 0) {
				DiaryCell newCell = new DiaryCell(diaryCells.get(i));
				
				//set the new diary cell start date
				newCell.setDiaryStartDate(new Date(startCal.getTimeInMillis()));
				
				//set the new diary cell end date
				newCell.setDiaryEndDate(new Date(endCal.getTimeInMillis()));
				diaryCells.set(i, newCell);
			}

			//skip the cells inserted by the split
			i += cnt;

		}
	}

	/**
	 * Returns the internal list itself, including split pieces, with coordinates set by compute.
	 */
	public ArrayList<DiaryCell> getDiaryCells() {
		return this.diaryCells;
	}

	public void setDayColumnBoundries(float width, float minTopHeight, float hourBlockHeight, float separatorHeight, float minLeftWidth, float verticalSeparatorWidth) {
		this.widthPerDay = width;
		this.minTopHeight = minTopHeight;
		this.hourBlockHeight = hourBlockHeight;
		this.separatorHeight = separatorHeight;
		this.minLeftWidth = minLeftWidth;
		this.verticalSeparatorWidth = verticalSeparatorWidth;
	}

	/**
	 * Reuses one list across calls and flattens every type's cells into it in the map's iteration
	 * order; compute then works on this flat list.
	 */
	public void setDiaryCells(Map<DiaryItemType, List<DiaryCell>> filteredDiaryItems) {
		if(this.diaryCells == null)
		{
			this.diaryCells = new ArrayList<>();
		}
		else
		{
			this.diaryCells.clear();
		}
		for(DiaryItemType type : filteredDiaryItems.keySet())
		{
			this.diaryCells.addAll(filteredDiaryItems.get(type));
		}
	}

	/**
	 * Stored as Calendars that splitDiaryCells compares against cell dates, so this must be set
	 * before compute.
	 */
	public void setVisibleDayRange(Date from, Date to) {
		this.firstDayOfRange = Calendar.getInstance();
		this.firstDayOfRange.setTime(from);
		this.lastDayOfRange = Calendar.getInstance();
		this.lastDayOfRange.setTime(to);
	}
	
	/**
	 * Orders by start time and breaks ties by end time, so of two cells with the same start the
	 * shorter comes first.
	 */
	private class DiaryCellComparator implements Comparator<DiaryCell> {

		@Override
		public int compare(DiaryCell firstCell, DiaryCell secondCell) {
			int compareStartDate = firstCell.getDiaryStartDate().compareTo(secondCell.getDiaryStartDate());
			if (compareStartDate==0) { //if the two cells share the same start time, compare the end time
				return firstCell.getDiaryEndDate().compareTo(secondCell.getDiaryEndDate());
			} else //return the comparison between the two cells based on their start time
				return compareStartDate;
		}
		
	}
}
