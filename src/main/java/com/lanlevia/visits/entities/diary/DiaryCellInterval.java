/*
 * Describes one stretch of time in the diary: its start and end, how many cells overlap it, its
 * columns, and the pixel width each column gets. The constructor sizes columns from
 * numberOfDiaryCells. calculateWidthPerDiaryColumn resizes them from the actual column list,
 * replacing the earlier width.
 */
package com.lanlevia.visits.entities.diary;

import java.util.ArrayList;
import java.util.Date;

public class DiaryCellInterval {
	
	private Date startInterval;
	private Date endInterval;
	private int numberOfDiaryCells;
	private ArrayList<DiaryCellColumn> columns;
	private float widthPerDiaryCell;

	public DiaryCellInterval() {}
	
	/**
	 * setColumns must be called first, because a null list throws here. One pixel is kept for each
	 * gap between columns: width 301 with 3 columns gives (301 - 2) / 3 ≈ 99.67. An empty list
	 * makes this float division by zero, which gives infinity instead of throwing.
	 */
	public void calculateWidthPerDiaryColumn(final float width) {		
		// Get number of columns and calculate their widths
		final int divider = this.columns.size();
		this.widthPerDiaryCell = (width - (divider - 1)) / divider;	
	}

	public Date getEndInterval() {
		return endInterval;
	}

	public int getNumberOfDiaryCells() {
		return numberOfDiaryCells;
	}

	public Date getStartInterval() {
		return startInterval;
	}

	public float getWidthPerDiaryCell() {
		return widthPerDiaryCell;
	}

	public void setColumns(ArrayList<DiaryCellColumn> columns) {
		this.columns = columns;
	}	
	
	public void setEndInterval(Date endInterval) {
		this.endInterval = endInterval;
	}	

	public void setNumberOfDiaryCells(int numberOfDiaryCells) {
		this.numberOfDiaryCells = numberOfDiaryCells;
	}	

	public void setStartInterval(Date startInterval) {
		this.startInterval = startInterval;
	}	

	public void setWidthPerDiaryCell(float widthPerDiaryCell) {
		this.widthPerDiaryCell = widthPerDiaryCell;
	}	

	public DiaryCellInterval(final Date startInterval, final Date endInterval,
			final int numberOfDiaryCells, final float width) {
		super();
		this.startInterval = startInterval;
		this.endInterval = endInterval;
		this.numberOfDiaryCells = numberOfDiaryCells;

		// Calculate the default width of each column
		this.widthPerDiaryCell = (width - (numberOfDiaryCells - 1)) / this.numberOfDiaryCells;
	}
}
