/*
 * Wraps one diary item for drawing: it holds fill, line and text paints, an on-screen rectangle,
 * the day column's left edge, and start and end dates of its own that callers may change apart
 * from the item's. Paint colours come from VisitFunctions, chosen by item type, with fixed alpha
 * values. The public constructor builds fresh paints, takes the dates from the item and then
 * applies the colours. The copy constructor reuses the original's paint objects, so recolouring
 * either cell changes both. Short items are stretched to a minimum visible length when the end
 * date is read.
 */
package com.lanlevia.visits.entities.diary;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.lanlevia.visits.diary.utils.DiaryUtils;
import com.lanlevia.visits.diary.utils.VisitFunctions;
import com.lanlevia.visits.entities.DiaryItemType;

import java.util.Calendar;
import java.util.Date;

public class DiaryCell {	
	
	/**
	 * Alpha values run from 0 to 255, so a visit fill of 110 is a little under half opaque.
	 */
	public static final int VISIT_BACKGROUND_ALPHA = 110;
	private static final int BUSY_ITEM_BACKGROUND_ALPHA = 50;
	private static final int JOB_BACKGROUND_ALPHA = 225;
	
	private static final int VISIT_LINE_BACKGROUND_ALPHA = 225;
	/**
	 * Used as minutes: getVisibleEndDate adds it with Calendar.MINUTE, and getDiaryItemDuration
	 * raises shorter durations to it.
	 */
	private static final long MIN_DIARY_ITEM_DURATION = 15;
	
	private RectF coordinates;
	private final Paint backgroundColor;
	private final Paint lineBackgroundColor;
	private final TextPaint textColor;
	private final Context context;
	private IDiaryItem diaryItem;
	private Date diaryStartDate;
	private Date diaryEndDate;
	private float leftPointOfDayColumn;

	/**
	 * Shares the original's three paints, context and item. Dates, coordinates and left point are
	 * not copied, so the dates stay null until the setters run, and getVisibleEndDate needs a
	 * start date.
	 */
	public DiaryCell(final DiaryCell original) {
		this(original.getBackgroundColor(), original.getLineBackgroundColor(),
				original.getTextColor(), original.getContext(), original.getDiaryItem());
	}
		
	private DiaryCell(final Paint backgroundColor, final Paint lineBackgroundColor,
                      final TextPaint textColor, final Context context,
                      final IDiaryItem diaryItem) {
		this.backgroundColor = backgroundColor;
		this.lineBackgroundColor = lineBackgroundColor;
		this.textColor = textColor;
		this.context = context;
		this.diaryItem = diaryItem;
	}
	
	/**
	 * The alpha is set after setColor because setColor replaces the whole ARGB value, which would
	 * drop an alpha applied earlier. Visits draw their line in the same calculated colour as the
	 * fill; other types use a per-type line colour.
	 */
	private void updateBackgroundColors(final int background, final int line) {
		backgroundColor.setColor(VisitFunctions.calculateColour(this.context, this.diaryItem));
		backgroundColor.setAlpha(background);
		
		if (this.diaryItem.getItemType() == DiaryItemType.Visit) {
			lineBackgroundColor.setColor(VisitFunctions.calculateColour(this.context, this.diaryItem));
		} else {
			lineBackgroundColor.setColor(VisitFunctions.getDiaryItemLineColor(this.context, this.diaryItem.getItemType()));
		}
		lineBackgroundColor.setAlpha(line);
	}
	
	/**
	 * Types outside these three cases leave the paints unchanged, which for a cell built by the
	 * public constructor means new Paint defaults.
	 */
	public void updateBackgroundColor() {
		switch (diaryItem.getItemType()) {
			case BusyTime:
				updateBackgroundColors(BUSY_ITEM_BACKGROUND_ALPHA, BUSY_ITEM_BACKGROUND_ALPHA);
				break;
			case WorkItem:
				updateBackgroundColors(JOB_BACKGROUND_ALPHA, JOB_BACKGROUND_ALPHA);				
				break;
			case Visit:
				updateBackgroundColors(VISIT_BACKGROUND_ALPHA, VISIT_LINE_BACKGROUND_ALPHA);
	            break;
            default: break;			
		}
	}	
	
	public Paint getBackgroundColor() {
		return backgroundColor;
	}	

	public Context getContext() {
		return this.context;
	}
	
	public RectF getCoordinates() {
		return this.coordinates;
	}
	
	public String getDescription() {
		// Only BusyTime items expose their description; every other type gives an empty string.
		return diaryItem.getItemType() != DiaryItemType.BusyTime ? "" : diaryItem.getDescription();
	}
	
	public Date getDiaryEndDate() {
		// The duration comes from the item's own dates, not the cell's. For an item from 10:00 to
		// 10:05, 5 is under 15, so the result is the cell's start date plus 15 minutes; otherwise
		// it is the cell's stored end date.
		return getVisibleEndDate(DiaryUtils.getDiaryItemDurationMinutes(diaryItem.getDiaryStartDate(), diaryItem.getDiaryEndDate()), MIN_DIARY_ITEM_DURATION);
	}
	
	public IDiaryItem getDiaryItem() {
		return this.diaryItem;
	}

	/**
	 * For example, a duration of 5 gives 15 and a duration of 40 gives 40.
	 */
	public long getDiaryItemDuration() {
		final long duration = diaryItem.getDuration();
		return duration < MIN_DIARY_ITEM_DURATION ? MIN_DIARY_ITEM_DURATION : duration;
	}
	
	public Date getDiaryStartDate() {
		return diaryStartDate;
	}

	public float getLeftPointOfDayColumn() {
		return leftPointOfDayColumn;
	}

	public Paint getLineBackgroundColor() {
		return lineBackgroundColor;
	}

	public String getStatus() {
		// Only visits report a status, and for them getStatus() must not be null, since its
		// description is read directly.
		return diaryItem.getItemType() != DiaryItemType.Visit ? "" :  diaryItem.getStatus().getDescription();
	}	
	
	public TextPaint getTextColor() {
		return textColor;
	}
	
	public boolean isOnHold() {
		return diaryItem.isOnHold();
	}
	
	/**
	 * When duration is below durationWanted, the result is always the cell's start date plus
	 * MIN_DIARY_ITEM_DURATION minutes, whatever durationWanted is. Otherwise the stored end date
	 * object itself is returned.
	 */
	public Date getVisibleEndDate(final long duration, final long durationWanted) {
		if (duration < durationWanted) {
			final Calendar c = Calendar.getInstance();
			c.setTime(getDiaryStartDate());
			c.add(Calendar.MINUTE, (int)MIN_DIARY_ITEM_DURATION);
			return c.getTime();
		}
		return diaryEndDate;
	}	

	public void setCoordinates(final RectF coordinates) {
		this.coordinates = coordinates;
	}	
	
	public void setDiaryEndDate(final Date diaryEndDate) {
		 this.diaryEndDate = diaryEndDate;
	}

	public void setDiaryItem(final IDiaryItem diaryItem) {
		this.diaryItem = diaryItem;
	}

	public void setDiaryStartDate(final Date diaryStartDate) {
		this.diaryStartDate = diaryStartDate;
	}

	public void setLeftPointOfDayColumn(final float leftPointOfDayColumn) {
		this.leftPointOfDayColumn = leftPointOfDayColumn;
	}
	
	/**
	 * Paints are created here, so this cell owns them until a copy is made. The colours are
	 * applied last, once the item and dates are in place.
	 */
	public DiaryCell(final Context context, final IDiaryItem diaryItem,
			final int defaultTextColour) {
		
		this(new Paint(), new Paint(), new TextPaint(), context, diaryItem);
			
		this.textColor.setColor(defaultTextColour);
		
		this.textColor.setTextAlign(Paint.Align.LEFT);
		this.textColor.setAntiAlias(true);

		this.diaryEndDate = diaryItem.getDiaryEndDate();
		this.diaryStartDate = diaryItem.getDiaryStartDate();
		
		updateBackgroundColor();
	}
}
