/*
 * Draws a scrollable diary grid of several days side by side: a header of day names, a time column
 * of 24 hour labels, hour and half-hour lines, diary cells laid out by DiaryCellManager, and a
 * line at the current time. currentOrigin holds the scroll offset that every draw and hit-test
 * method adds to content coordinates. x moves in day steps of widthPerDay plus a 1 px separator,
 * and y stays between 0 and -maxHeight. Touches go to a GestureDetector for scrolling, flinging
 * and taps, while a long press starts dragging a cell; handleScrolling and redrawDroppedView move
 * and drop it, also for drags started elsewhere and reported through PlaceVisitInDiary events. The
 * first onDraw measures the layout and then jumps to diaryDateManager's current date.
 */
package com.lanlevia.visits.diary;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.ResourceIds;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.diary.utils.CountDownTimerWeekView;
import com.lanlevia.visits.diary.utils.DiaryCellManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.diary.utils.DiaryUtils;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.diary.DiaryCell;
import com.lanlevia.visits.entities.diary.HeaderProperties;
import com.lanlevia.visits.entities.diary.HoverViewProperties;
import com.lanlevia.visits.entities.diary.IDiaryItem;
import com.lanlevia.visits.entities.diary.QuarterTimeProperties;
import com.lanlevia.visits.entities.diary.SeparatorProperties;
import com.lanlevia.visits.entities.diary.TimeColumnProperties;
import com.lanlevia.visits.entities.diary.TimerIndicator;
import com.lanlevia.visits.events.DiaryMonthChange;
import com.lanlevia.visits.events.HoverViewMoved;
import com.lanlevia.visits.events.PlaceVisitInDiary;
import com.lanlevia.visits.events.TimerSecondChange;
import com.lanlevia.visits.ui.DiaryItemsFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekView extends View {
    /**
     * Opaque white fill. It clears the canvas, blanks the time column and the strip under the
     * header, and is drawn under each cell before the cell's own colour.
     */
    private Paint whitePaint;
    /**
     * Zero-distance animation used only as a timer. While it has not ended, handleScrolling
     * returns at once, so edge scrolling during a drag moves at most one day per
     * ANIMATION_DURATION_BY_DAY (500 ms).
     */
    private TranslateAnimation scrollByOneDayAnimation;

    /**
     * Both offsets go back to zero, so the next draw puts today's column at the left edge and the
     * first hour at the top. widthPerDay is recomputed from the new count on that draw.
     */
    public void setNumberOfDays(int numberOfDays) {
        noOfDays = numberOfDays;
        currentOrigin.x = 0;
        currentOrigin.y = 0;
        invalidate();
    }

    /**
     * Callbacks for the drag life cycle and for taps. onDiaryCellDrop gets null when a drag ends
     * without a placement. onDiaryCellCancel gets the screen rectangle of the cell's laid-out
     * position.
     */
    public interface DiaryCellListener {
        void onDiaryCellLongPress(DiaryCell diaryCell, HoverViewProperties hoverViewProperties);
        void onDiaryCellClick(DiaryCell diaryCell);
        void onDiaryCellDrop(IDiaryItem diaryItem);
        void onDiaryCellCancel(RectF diaryCellCoordinates);
    }

    private static final long SECOND_MILLISECONDS = 1000;
    private static final long SECONDS_IN_MINUTE = 60;
    /**
     * Negative so that a wheel value becomes a distance in the same sign as gesture scroll
     * distances. A wheel value of +1 gives -25, and onDraw's subtraction then raises origin y by
     * 25 px, which reveals earlier hours.
     */
    private static final int MOUSE_SCROLL_MULTIPLIER = -25;
    /**
     * Default horizontal shift in handleScrolling when the hover view is not at a side edge, so
     * only edge scrolling changes x.
     */
    private static final int SCROLL_DISTANCE_BY_DAY = 0;
    private static final int ANIMATION_DURATION_BY_DAY = 500;
    /**
     * Together with MIN_Y_SCROLL_PX, this bounds the per-move vertical auto-scroll in
     * handleScrolling. The step is 40 divided by how far the pointer is past the edge, but never
     * below 10. An overlap of 2 px gives 20, and an overlap of 8 px gives 5, which is raised to
     * 10.
     */
    private static final int MAX_Y_SCROLL_PX = 40;
    private static final int MIN_Y_SCROLL_PX = 10;

    /**
     * Thickness of every grid line. One day step is widthPerDay + 1 and one hour step is
     * hourBlockHeight + 1.
     */
    private static final int SEPARATOR_DIMEN_PX = 1;
    private static final int HOURS_IN_DAY = 24;

    private static final long MINUTE_MILLISECONDS = SECOND_MILLISECONDS * SECONDS_IN_MINUTE;
    private static final long MINUTES_IN_HOUR = SECONDS_IN_MINUTE;

    /**
     * Last item list given per type by addDiaryItems. diaryCells holds the cells built from those
     * items; this map is passed to DiaryCellManager, and an external drop can append to its Visit
     * list.
     */
    private Map<DiaryItemType, List<IDiaryItem>> diaryItems = new HashMap<>();
    private Map<DiaryItemType, List<DiaryCell>> diaryCells = new HashMap<>();

    /**
     * Width of the coloured bar at the left of each cell. drawDiaryCells overwrites it with 5 sp
     * in pixels on every draw.
     */
    private float statusIndicationBarSize = 10;

    private Context context;
    private EventAggregator eventAggregator;
    private DiaryDateManager diaryDateManager;
    /**
     * Copied from each PlaceVisitInDiary event. While it is true, onTouchEvent rejects all
     * touches, so a placement driven by events cannot be disturbed by direct touches.
     */
    private boolean placeVisitInProgress = false;
    /**
     * True from a long press that starts dragging an existing cell until the ACTION_UP that drops
     * it. While it is set, move events drive handleScrolling and incoming PlaceVisitInDiary events
     * are ignored.
     */
    private boolean longPress = false;
    /**
     * Cell being dragged, either hit by a long press or created by a create-hover event. A drop,
     * cancel or removeHoverView clears it.
     */
    private DiaryCell selectedDiaryCell = null;
    private DiaryCellListener onDiaryCellListener;

    private DiaryCellManager diaryCellManager;

    private HeaderProperties headerProperties;
    private TimeColumnProperties timeColumnProperties;
    private QuarterTimeProperties quarterTimeProperties;
    private TimerIndicator timerIndicator;
    private SeparatorProperties separatorProperties;
    private HoverViewProperties hoverViewProperties;

    /**
     * Tells onDraw to rerun the DiaryCellManager layout before drawing. addDiaryItems lays out at
     * once and clears it; drops and timer events set it.
     */
    private boolean shouldCalculateDiaryCellCoordinates = false;

    /**
     * Date requested through moveToDate before the first draw. At that point widthPerDay is
     * unknown, so the first draw applies it.
     */
    private Calendar displayDate;
    /**
     * Midnight of the creation day, with hour, minute and second zeroed. It is set once in
     * construction, and every day column and header date is an offset of whole days from it.
     */
    private Calendar today;
    /**
     * How far content can scroll up: full content height minus view height. It is computed on the
     * first draw while it is zero; centrateYAxis inflates it for a moment and then restores it.
     */
    private float maxHeight = 0;
    /**
     * Screen y where the hour grid starts: header height + marginTop + half the time text height.
     * Cells and lines above it are clipped or skipped.
     */
    private float minHeight = 0;

    private boolean firstDraw = true;

    private int noOfDays;
    private int firstDayOfWeek = Calendar.MONDAY;
    private int diaryCellDefaultTextColor;

    /**
     * Recomputed on every draw from the view width, so one day step (widthPerDay + 1) changes with
     * view size.
     */
    private float widthPerDay;

    /**
     * Scroll offset. A negative x shows later days: x of -3 steps puts today+3 at the left. y runs
     * from 0 (first hour at top) down to -maxHeight.
     */
    private PointF currentOrigin = new PointF(0f, 0f);

    /**
     * Set by the first onScroll of a gesture and reset on ACTION_DOWN and ACTION_UP. It decides
     * which axis onDraw applies the pending distances to.
     */
    private Direction currentScrollDirection = Direction.NONE;
    /**
     * Pending scroll distances. onScroll and the mouse wheel overwrite them, and the next onDraw
     * applies them once and zeroes them.
     */
    private float scrollDistanceY = 0;
    private float scrollDistanceX = 0;
    /**
     * Axis recorded with the scroll direction. onFling and computeScroll use it to choose whether
     * the fling moves y or x.
     */
    private Direction currentFlingDirection = Direction.NONE;

    private GestureDetectorCompat gestureDetector;
    private Scroller scroller;

    /**
     * Set false by cancel and externalCancel. While false, handleScrolling does nothing and the
     * time column shows no highlighted time. The next redrawDroppedView only sets it back to true,
     * as do resumeDrawing, removeHoverView and a create-hover event.
     */
    private boolean canRedrawOnDrop = true;
    /**
     * Re-entrancy guard for onDraw. The finally block clears it even if drawing throws.
     */
    private boolean isDrawing = false;

    private CountDownTimerWeekView countDownTimerWeekView;

    private enum Direction {
        NONE,
        HORIZONTAL,
        VERTICAL
    }

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Shared services come from the ServiceLocator, so they must be registered before this view is
     * inflated.
     */
    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        this.diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);

        this.context = context;
        Resources resources = context.getResources();

        // getXmlLayoutAttributes recycles this array in its finally block, so it must not be read
        // after that call.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.WeekView, 0, 0);

        getXmlLayoutAttributes(typedArray, resources);
    }

    /**
     * Reads every attribute group, builds the paints, the gesture detector and the scroller, sets
     * today, and starts the minute countdown after the attributes are recycled.
     */
    private void getXmlLayoutAttributes(TypedArray typedArray, Resources resources) {
        diaryCellManager = new DiaryCellManager();

        try {
            getHeaderAttributes(typedArray, resources);
            getTimeColumnAttributes(typedArray, resources);
            getTimerIndicatorAttributes(typedArray, resources);
            getSeparatorAttributes(typedArray, resources);

            // Index 7 gives the number of day columns, 7 when absent. Every drawing and hit-test
            // loop runs over noOfDays + 1 columns.
            noOfDays = typedArray.getInteger(7, 7);

            int firstDayOfWeek = typedArray.getInteger(0, 0);

            if (firstDayOfWeek == 0) {
                // 0 selects Monday as the first day of the week, anything else Sunday
                this.firstDayOfWeek = Calendar.MONDAY;
            } else {
                this.firstDayOfWeek = Calendar.SUNDAY;
            }

            // Milliseconds are not cleared, so today is midnight plus the creation-time
            // milliseconds. Day comparisons go through DiaryUtils.isSameDay.
            today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);

            whitePaint = new Paint();
            whitePaint.setColor(Color.rgb(255, 255, 255));

            diaryCellDefaultTextColor = getResources().getColor(R.color.weekview_diary_cell_text_color);

            // gestureListener is a field initializer. Java runs those after super() and before
            // this code, so it is already set here.
            gestureDetector = new GestureDetectorCompat(context, gestureListener);
            scroller = new Scroller(context);
        } finally {
            typedArray.recycle();
        }

        // The first countdown runs only to the next whole minute, ticking every second. At
        // 12:34:45 it lasts (60 - 45) × 1000 = 15000 ms.
        long tenHundredMilliseconds = SECOND_MILLISECONDS * (SECONDS_IN_MINUTE - Calendar.getInstance().get(Calendar.SECOND));
        countDownTimerWeekView = new CountDownTimerWeekView(tenHundredMilliseconds, SECOND_MILLISECONDS);
        countDownTimerWeekView.start();
    }

    private void getHeaderAttributes(TypedArray typedArray, Resources resources) {
        // Each header value comes from its typed-array index, with the app's dimension or colour
        // resource as the fallback.
        int textSize = typedArray.getDimensionPixelSize(4,
                resources.getDimensionPixelSize(R.dimen.weekview_header_text_size_dimen));

        int backgroundColor = typedArray.getColor(1,
                resources.getColor(R.color.weekview_header_background_color));

        int textColor = typedArray.getColor(3,
                resources.getColor(R.color.weekview_header_text_color));

        int currentDayTextColor = typedArray.getColor(2,
                resources.getColor(R.color.weekview_header_current_day_text_color));

        headerProperties = new HeaderProperties(textSize, backgroundColor, textColor, currentDayTextColor);
    }

    private void getTimeColumnAttributes(TypedArray typedArray, Resources resources) {

        // Time column values, from typed-array indices with resource fallbacks. The column width
        // itself is derived later by measureText.
        int padding = typedArray.getDimensionPixelSize(12,
                resources.getDimensionPixelSize(R.dimen.weekview_time_column_padding_dimen));

        int textSize = typedArray.getDimensionPixelSize(14,
                resources.getDimensionPixelSize(R.dimen.weekview_time_column_text_size_dimen));

        int hourBlockHeight = typedArray.getDimensionPixelSize(9,
                resources.getDimensionPixelSize(R.dimen.weekview_time_column_hour_block_height_dimen));

        int marginTop = typedArray.getDimensionPixelSize(11,
                resources.getDimensionPixelSize(R.dimen.weekview_time_column_margin_top_dimen));

        int marginBottom = typedArray.getDimensionPixelSize(10,
                resources.getDimensionPixelSize(R.dimen.weekview_time_column_margin_bottom_dimen));

        int timeColumnBackgroundColor = typedArray.getColor(8,
                resources.getColor(R.color.weekview_time_column_background_color));

        int timeColumnTextColor = typedArray.getColor(13,
                resources.getColor(R.color.weekview_time_column_text_color));

        timeColumnProperties = new TimeColumnProperties(
                padding,
                textSize,
                hourBlockHeight,
                marginTop,
                marginBottom,
                timeColumnBackgroundColor,
                timeColumnTextColor);

        // Time column width is measured from a formatted sample with the hour set to 22 and the
        // other fields taken from the current time. Every hour label must fit that width.
        Calendar widestDigitsCalendar = Calendar.getInstance();
        widestDigitsCalendar.set(Calendar.HOUR_OF_DAY, 22);

        String text = DateFormatter.formatTime(widestDigitsCalendar.getTime());
        timeColumnProperties.measureText(text);

        // The highlighted drag time uses the time column's colour and text size. drawQuarter and
        // getMinute then decide where it appears.
        quarterTimeProperties = new QuarterTimeProperties(timeColumnTextColor, textSize);
    }

    private void getTimerIndicatorAttributes(TypedArray typedArray, Resources resources) {
        int textSize = typedArray.getDimensionPixelSize(16,
                resources.getDimensionPixelSize(R.dimen.weekview_timer_indicator_text_size_dimen));

        int timerIndicatorColor = typedArray.getColor(15,
                resources.getColor(R.color.weekview_timer_indicator_color));

        timerIndicator = new TimerIndicator(textSize, timerIndicatorColor);

        // Same sample time as the time column, measured with the timer indicator's own text size.
        Calendar widestDigitsCalendar = Calendar.getInstance();
        widestDigitsCalendar.set(Calendar.HOUR_OF_DAY, 22);

        String text = DateFormatter.formatTime(widestDigitsCalendar.getTime());
        timerIndicator.measureText(text);
    }

    private void getSeparatorAttributes(TypedArray typedArray, Resources resources) {

        // Colours for full-hour lines, half-hour lines and the vertical day lines, each with a
        // resource fallback.
        int horizontalSeparatorColor = typedArray.getColor(6,
                resources.getColor(R.color.weekview_horizontal_separator_color));

        int horizontalDottedSeparatorColor = typedArray.getColor(5,
                resources.getColor(R.color.weekview_horizontal_dotted_separator_color));

        int verticalSeparatorColor = typedArray.getColor(17,
                resources.getColor(R.color.weekview_vertical_separator_color));

        separatorProperties = new SeparatorProperties(horizontalSeparatorColor, horizontalDottedSeparatorColor, verticalSeparatorColor);
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Stops any running fling or snap, so a finger touching down freezes the grid where it
            // is.
            scroller.forceFinished(true);
            /*
            MotionEvent.ACTION_DOWN must return true otherwise only the first onScroll() event will be
            fired and then gesture detector will stop responding to touch events.
             */
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Does nothing unless the user holds at least one of the three manage permissions. It
            // also does nothing while the diary calendar is open, checked through a static flag.
            super.onLongPress(e);
            if (!DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageBusyTime)
                    && !DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageVisits)
                    && !DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageJobs)) {
                return;
            }

            if (DiaryItemsFragment.isDiaryCalendarOpen) {
                return;
            }

            // Hit-test in screen coordinates. getSelectedDiaryCell shifts each laid-out cell by
            // currentOrigin before testing.
            selectedDiaryCell = getSelectedDiaryCell(e.getX(), e.getY());

            // Only movable cells can be dragged, and not while an event-driven placement is
            // running.
            if (selectedDiaryCell != null && selectedDiaryCell.getDiaryItem().getCanMove() && !placeVisitInProgress) {
                // longPress is set before publishing so that this view's own handler, which
                // receives the event too, returns at once instead of changing
                // placeVisitInProgress.
                longPress = true;
                eventAggregator.publish(PlaceVisitInDiary.class, new PlaceVisitInDiary());

                // The hover spans the whole day column, not the cell's laid-out width, which may
                // be narrower when cells overlap. Its height comes from the item's duration.
                float left = currentOrigin.x + selectedDiaryCell.getLeftPointOfDayColumn();

                RectF rectF = new RectF(selectedDiaryCell.getCoordinates());
                float height = DiaryUtils.getDiaryItemHeight(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, selectedDiaryCell.getDiaryItemDuration());

                // Cell coordinates are content space; adding origin y converts top to screen space
                // for the hover view.
                rectF.top += currentOrigin.y;
                rectF.bottom = rectF.top + height;

                rectF.left = left;
                rectF.right = rectF.left + widthPerDay;

                // Items lasting a whole day or longer are centred on the touch point
                if (selectedDiaryCell.getDiaryItemDuration() >= 1440) {
                    rectF.top = e.getY() - height / 2;
                    rectF.bottom = rectF.top + height;
                }

                // The offsets record where the finger grips the hover, and both are ≤ 0 when the
                // touch is inside it. A left of 120 with a touch at x 150 gives -30, and later
                // moves keep the hover 30 px left of the finger.
                hoverViewProperties = new HoverViewProperties(rectF);
                hoverViewProperties.setLeftOffset(rectF.left - e.getX());
                hoverViewProperties.setTopOffset(rectF.top - e.getY());
                onDiaryCellListener.onDiaryCellLongPress(selectedDiaryCell, hoverViewProperties);

                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                // Converts the hover top back to content space so the time column highlights the
                // start time the item would get if dropped now.
                quarterTimeProperties.setCurrentTime(DiaryUtils.getHourForDistance(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, rectF.top - currentOrigin.y));

                invalidate();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal flings are ignored because touchActionUp snaps to the nearest day
            // instead. Vertical flings are bounded to [-maxHeight, 0], so computeScroll never
            // leaves the scroll range.
            scroller.forceFinished(true);

            if (currentFlingDirection == Direction.HORIZONTAL) {
                return true;
            } else if (currentFlingDirection == Direction.VERTICAL) {
                scroller.fling(0, (int) currentOrigin.y,
                        0, (int) velocityY,
                        0, 0,
                        (int) -maxHeight, 0);
            }
            ViewCompat.postInvalidateOnAnimation(WeekView.this);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // The axis is locked at the first scroll event of a gesture: horizontal when |dx| >
            // |dy|, otherwise vertical, including ties. The distances replace earlier ones rather
            // than adding to them, and onDraw applies them.
            if (currentScrollDirection == Direction.NONE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    currentScrollDirection = Direction.HORIZONTAL;
                    currentFlingDirection = Direction.HORIZONTAL;
                } else {
                    currentFlingDirection = Direction.VERTICAL;
                    currentScrollDirection = Direction.VERTICAL;
                }
            }

            scrollDistanceX = distanceX;
            scrollDistanceY = distanceY;

            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Without a listener, or when the tap hits no cell, the event is left to the default
            // handling; otherwise the hit cell is reported as clicked.
            if (onDiaryCellListener == null) return super.onSingleTapConfirmed(e);

            DiaryCell diaryCell = getSelectedDiaryCell(e.getX(), e.getY());
            if (diaryCell == null) return super.onSingleTapUp(e);

            onDiaryCellListener.onDiaryCellClick(diaryCell);
            return true;
        }
    };

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {

            // Once a horizontal scroll is within one day step of its end, it is stopped and
            // replaced by a short scroll to the nearest day boundary. With a step of 101 and x =
            // -250, round(-2.475) = -2, the target is -202, and startScroll moves by +48.
            if (Math.abs(scroller.getFinalX() - scroller.getCurrX()) < widthPerDay + SEPARATOR_DIMEN_PX && Math.abs(scroller.getFinalX() - scroller.getStartX()) != 0) {
                scroller.forceFinished(true);

                float closestDayPoint = Math.round(currentOrigin.x / (widthPerDay + SEPARATOR_DIMEN_PX));
                closestDayPoint = (closestDayPoint * (widthPerDay + SEPARATOR_DIMEN_PX));

                float deltaX = (currentOrigin.x - closestDayPoint);
                int newScrollDistance = (int) deltaX;

                scroller.startScroll((int) currentOrigin.x, 0, -newScrollDistance, 0);
                ViewCompat.postInvalidateOnAnimation(WeekView.this);
            } else {
                if (currentFlingDirection == Direction.VERTICAL) {
                    currentOrigin.y = scroller.getCurrY();
                } else {
                    currentOrigin.x = scroller.getCurrX();
                }
                ViewCompat.postInvalidateOnAnimation(WeekView.this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isDrawing) return;
        isDrawing = true;

        boolean moveDate = false;
        try {
            super.onDraw(canvas);

            if (maxHeight == 0) {
                // Content height minus view height: 24 hour blocks, 24 one-pixel separators,
                // header, both margins and half the text height. With a block of 60, header 40,
                // margins 10 + 10 and text 20, content is 1534; in an 800 px view maxHeight is
                // 734.
                maxHeight = ((HOURS_IN_DAY * timeColumnProperties.getHourBlockHeight()) + HOURS_IN_DAY + headerProperties.getHeight() + timeColumnProperties.getMarginTop() + timeColumnProperties.getMarginBottom() + timeColumnProperties.getTextHeight() / 2) - getHeight();
            }

            if (minHeight == 0) {
                minHeight = headerProperties.getHeight() + timeColumnProperties.getTextHeight() / 2 + timeColumnProperties.getMarginTop();
            }

            // Width left for the days after the time column and the noOfDays - 1 separators, split
            // evenly. For 1080 px, 7 days and a 100 px column: (1080 - 6 - 100) / 7 ≈ 139.1 px.
            widthPerDay = getWidth() - (noOfDays - 1) * SEPARATOR_DIMEN_PX - timeColumnProperties.getWidth();
            widthPerDay = widthPerDay / noOfDays;

            // Shifts x by (today's weekday - first weekday) steps. On a Wednesday with Monday
            // first, 4 - 2 = 2 steps: x becomes positive and Monday, two days back, sits at the
            // left.
            if (firstDraw && noOfDays == 7 && displayDate == null && today.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                // We are showing a week and today is not the first day - so lets reflect that in our scrolling
                int deltaToApply = today.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
                currentOrigin.x += (widthPerDay + SEPARATOR_DIMEN_PX) * deltaToApply;
            }

            // A date stored by an early moveToDate replaces the weekday alignment, placing that
            // date's column at the left.
            if (firstDraw && displayDate != null) {
                // Get number of days difference between today and the displayDate.
                int dayDiff = DiaryUtils.getDayDistance(displayDate);

                // Scroll the view the amount of days requested.
                currentOrigin.x = ((widthPerDay + SEPARATOR_DIMEN_PX) * -dayDiff);
            }

            // Vertical distance is applied with clamping. With y = -700, maxHeight 734 and a
            // distance of 50, -750 would pass -734, so y becomes -734.
            if (currentScrollDirection == Direction.VERTICAL) {
                if (currentOrigin.y - scrollDistanceY > 0) {
                    currentOrigin.y = 0;
                } else if (currentOrigin.y - scrollDistanceY < -maxHeight) {
                    currentOrigin.y = -maxHeight;
                } else {
                    currentOrigin.y -= scrollDistanceY;
                }
            }

            // Horizontal scrolling has no bounds; the view can move any number of days either way.
            if (currentScrollDirection == Direction.HORIZONTAL) {
                currentOrigin.x -= scrollDistanceX;
            }
            scrollDistanceX = 0;
            scrollDistanceY = 0;

            // First-draw setup needs widthPerDay and minHeight from above. It centres the vertical
            // scroll on the current time, gives DiaryCellManager the column geometry and requests
            // a layout pass.
            if (firstDraw) {
                Calendar now = Calendar.getInstance();

                centrateYAxis(now);

                firstDraw = false;

                diaryCellManager.setDayColumnBoundries(widthPerDay,
                        minHeight,
                        timeColumnProperties.getHourBlockHeight(),
                        SEPARATOR_DIMEN_PX,
                        timeColumnProperties.getWidth(),
                        SEPARATOR_DIMEN_PX);

                shouldCalculateDiaryCellCoordinates = true;
                moveDate = true;
            }

            // Covers the whole canvas so that earlier frames and transparent areas show white.
            canvas.drawRect(0, 0, getWidth(), getHeight(), whitePaint);

            // Lays out cells for the load range around the diary manager's current date. This runs
            // before any drawing because drawDiaryCells and hit-testing read the computed
            // coordinates.
            if (shouldCalculateDiaryCellCoordinates) {
                diaryCellManager.setDiaryCells(diaryCells);
                diaryCellManager.setVisibleDayRange(getStartOfVisitsLoadRange(), getEndOfVisitsLoadRange());
                diaryCellManager.compute();

                shouldCalculateDiaryCellCoordinates = false;
            }

            // Order matters: cells cover grid lines, and the header and time column are then
            // painted over any cells scrolled beneath them.
            drawSeparators(canvas);
            drawDiaryCells(canvas);
            drawHeader(canvas);
            drawTimeColumn(canvas);
            drawTimerIndicator(canvas);

            // Repaints the top-left corner, where the header and time column overlap, in the time
            // column's background.
            canvas.drawRect(0, 0, timeColumnProperties.getWidth(), headerProperties.getHeight(), timeColumnProperties.getBackgroundColor());
        } finally {
            isDrawing = false;
        }

        // Runs after isDrawing is cleared and firstDraw is false, so moveToDate really scrolls and
        // invalidates, and a second draw shows the target date.
        if (moveDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(diaryDateManager.getCurrentDate());
            moveToDate(calendar, true);
        }
    }

    /**
     * Draws the current-time line across the day area, placed by DiaryUtils from hour and minute
     * and shifted by the vertical scroll. It is hidden once scrolled above the grid top.
     */
    private void drawTimerIndicator(Canvas canvas) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);

        float height = DiaryUtils.getDistanceForHour(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, minutes, hour) + currentOrigin.y;

        if (height >= minHeight) {
            canvas.drawLine(timeColumnProperties.getWidth(), height, getWidth(), height, timerIndicator.getIndicatorColor());
        }
    }

    /**
     * Before the first draw widthPerDay is unknown, so the date is only stored and
     * shouldCentreYAxis has no effect. Afterwards, x becomes -days × step: a date 3 days ahead
     * with a 140 px step gives x = -420.
     */
    public void moveToDate(Calendar calendar, boolean shouldCentreYAxis) {
        if (firstDraw) {
            displayDate = calendar;
            return;
        }

        int differenceInDays = DiaryUtils.getDayDistance(calendar);
        currentOrigin.x = -differenceInDays * (widthPerDay + SEPARATOR_DIMEN_PX);

        if (shouldCentreYAxis) {
            centrateYAxis(calendar);
        }

        invalidate();
    }

    /**
     * Scrolls vertically so the given time sits mid-way in the grid area. maxHeight is temporarily
     * raised to the full content height and restored at the end. With an 800 px view, minHeight 60
     * (half-grid 370), content 1534 and the time at 700, y = 700 - 430 = 270, which is then
     * negated to -270.
     */
    private void centrateYAxis(Calendar calendar) {
        float height = DiaryUtils.getDistanceForHour(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, calendar.get(Calendar.MINUTE), calendar.get(Calendar.HOUR_OF_DAY));

        float centreOfMinHeight = (getHeight() - minHeight) / 2;
        float newMaxHeight = maxHeight + getHeight();
        maxHeight = newMaxHeight;

        // Times within the first half-screen pin the top; times within the last half-screen pin
        // the bottom, at content height minus view height.
        if (height <= minHeight + centreOfMinHeight) {
            // Drawing is too far up - cap it
            currentOrigin.y = 0;
        } else if (height >= newMaxHeight - (minHeight + centreOfMinHeight)) {
            // Drawing is too far down - cap it
            currentOrigin.y = newMaxHeight - getHeight();
        } else {
            currentOrigin.y = height - (minHeight + centreOfMinHeight);
        }

        // Offsets are computed as positive distances; the origin stores scrolling down as negative
        // y.
        currentOrigin.y *= -1;
        maxHeight = maxHeight - getHeight();
    }

    /**
     * Returns the first cell, in DiaryCellManager's order, whose laid-out rectangle shifted by
     * currentOrigin contains the point. It returns null when nothing is hit or when the manager
     * has no list.
     */
    private DiaryCell getSelectedDiaryCell(float x, float y) {
        if (diaryCellManager.getDiaryCells() == null) return null;

        for (DiaryCell diaryCell : diaryCellManager.getDiaryCells()) {
            RectF rect = new RectF(diaryCell.getCoordinates());
            rect.top += currentOrigin.y;
            rect.bottom += currentOrigin.y;

            rect.left += currentOrigin.x;
            rect.right += currentOrigin.x;

            if (rect.contains(x, y)) {
                return diaryCell;
            }
        }

        return null;
    }

    private void drawDiaryCells(Canvas canvas) {
        if (diaryCellManager.getDiaryCells() == null) return;

        // Index of the leftmost visible day and the screen x where its column starts. With a step
        // of 140, x = -300 and a 100 px time column: ceil(-2.14) = -2, so day 2, and start = -300
        // + 280 + 100 = 80.
        int displayedDayNumber = (int) -Math.ceil(currentOrigin.x / (widthPerDay + SEPARATOR_DIMEN_PX));
        float start = (currentOrigin.x + displayedDayNumber * (widthPerDay + SEPARATOR_DIMEN_PX)) + timeColumnProperties.getWidth();
        statusIndicationBarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());

        // Covers noOfDays + 1 days so partly visible columns at both edges are drawn. For each day
        // every cell is scanned, so the cost grows with days × cells.
        for (int i = displayedDayNumber; i <= displayedDayNumber + noOfDays; i++) {
            Calendar dayCalendar = (Calendar) today.clone();
            dayCalendar.add(Calendar.DATE, i);

            for (DiaryCell diaryCell : diaryCellManager.getDiaryCells()) {
                if (!DiaryUtils.isSameDay(diaryCell.getDiaryStartDate(), dayCalendar)) continue;

                float yStart = diaryCell.getCoordinates().top + currentOrigin.y;
                float yEnd = diaryCell.getCoordinates().bottom + currentOrigin.y - SEPARATOR_DIMEN_PX;
                float xStart = diaryCell.getCoordinates().left + currentOrigin.x;
                float xEnd = diaryCell.getCoordinates().right + currentOrigin.x;
                float widthEnd = diaryCell.getCoordinates().width();
                float lineEnd = xStart + statusIndicationBarSize;

                // The left edge is clipped to the first column's start. A cell is skipped if it
                // lies wholly left of it, wholly above the grid top or wholly below the view. What
                // stays is clamped to the grid top and the view bottom.
                if (xStart < start) {
                    xStart = start;
                }

                if (widthEnd + xStart - start <= 0) {
                    continue;
                }

                if (yEnd < minHeight) {
                    continue;
                }

                if (yStart >= getHeight()) {
                    continue;
                }

                if (yStart < minHeight) {
                    yStart = minHeight;
                }

                if (yEnd > getHeight()) {
                    yEnd = getHeight();
                }

                // The white underlay hides grid lines behind the cell when its background paint is
                // not fully opaque, for example while it is dragged. The status bar is drawn over
                // its left 5 sp.
                diaryCell.updateBackgroundColor();
                canvas.drawRect(xStart, yStart, xEnd, yEnd, whitePaint);
                canvas.drawRect(xStart, yStart, xEnd, yEnd, diaryCell.getBackgroundColor());
                canvas.drawRect(xStart, yStart, lineEnd, yEnd, diaryCell.getLineBackgroundColor());

                // Text uses the unclipped rectangle indented by the status bar width, so the text
                // scrolls with the cell instead of squeezing at the clipped edge.
                RectF rectF = new RectF(diaryCell.getCoordinates());
                rectF.left += statusIndicationBarSize + currentOrigin.x;
                rectF.right += currentOrigin.x;
                rectF.top += currentOrigin.y;
                rectF.bottom += currentOrigin.y;
                Renderer.drawDiaryCellText(diaryCell, rectF, canvas, context, false);
            }
        }
    }

    /**
     * Draws the hour and half-hour lines, then one vertical line at the right edge of each of the
     * noOfDays + 1 columns from the first visible column.
     */
    private void drawSeparators(Canvas canvas) {
        int displayedDayNumber = (int) -Math.ceil(currentOrigin.x / (widthPerDay + SEPARATOR_DIMEN_PX));
        float startFromPixel = currentOrigin.x + displayedDayNumber * (widthPerDay + SEPARATOR_DIMEN_PX);
        float start = startFromPixel + timeColumnProperties.getWidth();

        for (int hours = 0; hours < HOURS_IN_DAY; hours++) {
            // Hour h lies h blocks and h + 1 separators below the grid top. With a 60 px block, h
            // = 2 gives minHeight + 120 + 3, plus origin y. Lines above the grid top are skipped.
            float top = minHeight + (timeColumnProperties.getHourBlockHeight() * hours) + (hours + 1) * SEPARATOR_DIMEN_PX + currentOrigin.y;

            if (top >= minHeight) {
                canvas.drawLine(timeColumnProperties.getWidth(), top, getWidth(), top, separatorProperties.getHorizontalSeparatorColor());
            }

            float half = top + timeColumnProperties.getHourBlockHeight() / 2;

            if (half >= minHeight) {
                canvas.drawLine(timeColumnProperties.getWidth(), half, getWidth(), half, separatorProperties.getHorizontalHalfHourSeparatorColor());
            }
        }

        float endOfPreviousLine = start;

        for (int i = displayedDayNumber + 1; i <= displayedDayNumber + noOfDays + 1; i++) {
            float nextPoint = endOfPreviousLine + widthPerDay;
            canvas.drawLine(nextPoint, minHeight, nextPoint, getHeight(), separatorProperties.getHorizontalSeparatorColor());
            endOfPreviousLine = nextPoint + SEPARATOR_DIMEN_PX;
        }
    }

    /**
     * Paints the header, writes the day names and publishes the month title for the range that is
     * mostly visible.
     */
    private void drawHeader(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), headerProperties.getHeight(), headerProperties.getBackgroundColor());

        float startFromPixel = timeColumnProperties.getWidth();
        // A white strip from the header bottom to the grid top hides cells and lines scrolled
        // under the header area.
        canvas.drawRect(startFromPixel, headerProperties.getHeight(), (getWidth()), headerProperties.getHeight() + timeColumnProperties.getMarginTop() + timeColumnProperties.getTextHeight() / 2, whitePaint);

        int displayedDayNumber = (int) -Math.ceil(currentOrigin.x / (widthPerDay + SEPARATOR_DIMEN_PX));
        float start = currentOrigin.x + displayedDayNumber * (widthPerDay + SEPARATOR_DIMEN_PX);
        float startPixel = start + timeColumnProperties.getWidth();

        Calendar labelEndOfMonth = Calendar.getInstance();
        labelEndOfMonth.setTime(today.getTime());

        // Header day i - 1 lines up with drawDiaryCells' day i, so both loops cover the same
        // noOfDays + 1 dates. Each name is centred in its column with its baseline at the header
        // bottom, and today uses the current-day paint.
        for (int i = displayedDayNumber + 1; i <= displayedDayNumber + noOfDays + 1; i++) {
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.setTime(today.getTime());
            dayCalendar.add(Calendar.DATE, i - 1);

            boolean isSameDay = DiaryUtils.isSameDay(dayCalendar, today);

            // Keeps the last day whose column centre is inside the view width, so a column cut off
            // at the right does not count for the title.
            if (startPixel + widthPerDay / 2f <= getWidth()) {
                labelEndOfMonth.setTime(dayCalendar.getTime());
            }

            canvas.drawText(DiaryUtils.getDayName(dayCalendar), startPixel + widthPerDay / 2f, headerProperties.getHeight(), isSameDay ? headerProperties.getCurrentDayTextColor() : headerProperties.getTextColor());
            startPixel += widthPerDay + SEPARATOR_DIMEN_PX;
        }

        Calendar startOfMonth = Calendar.getInstance();
        startOfMonth.setTime(labelEndOfMonth.getTime());

        // The first day of the range is the last day minus noOfDays - 1, set through a
        // day-of-month value that may be zero or negative. The lenient Calendar moves that into
        // the previous month: a last day of the 3rd with 7 days gives -3, the 28th of a 31-day
        // month.
        int previousDay = labelEndOfMonth.get(Calendar.DATE) - noOfDays + 1;
        startOfMonth.set(Calendar.DATE, previousDay);

        // Published on every draw, including scroll frames, so subscribers get the title
        // continuously.
        eventAggregator.publish(DiaryMonthChange.class, new DiaryMonthChange(DiaryUtils.getDiaryMonthTitle(startOfMonth, labelEndOfMonth)));
    }

    private void drawTimeColumn(Canvas canvas) {
        // Blanks the column over its full height, hiding cells that scrolled beneath it.
        canvas.drawRect(0, 0, timeColumnProperties.getWidth(), getHeight(), whitePaint);

        Calendar deltaNow = Calendar.getInstance();
        deltaNow.setTime(today.getTime());

        for (int hours = 0; hours < HOURS_IN_DAY; hours++) {
            // Each label's top is the hour line minus half the text height. Since the baseline is
            // top + text height, the label centres on its line. Labels starting at or below the
            // view bottom are skipped.
            float top = minHeight + currentOrigin.y + (timeColumnProperties.getHourBlockHeight() * hours) + ((hours + 1) * SEPARATOR_DIMEN_PX) - (timeColumnProperties.getTextHeight() / 2);
            deltaNow.set(Calendar.HOUR_OF_DAY, hours);
            Date time = new Date(deltaNow.getTimeInMillis());

            if (top < getHeight()) {
                TextPaint paint = timeColumnProperties.getTextColor();
                // During a drag, the label for the hovered hour switches to the highlight paint
                // when the hovered time falls on the hour.
                if (canRedrawOnDrop && quarterTimeProperties.drawQuarter() && quarterTimeProperties.getMinute() == 0 && quarterTimeProperties.getHour() == hours) {
                    paint = quarterTimeProperties.getTextColor();
                }
                canvas.drawText(DateFormatter.formatTime(time), 0 + timeColumnProperties.getPadding(), top + timeColumnProperties.getTextHeight(), paint);
            }
        }

        // A time with non-zero minutes gets its own minute label at that time's height, so the
        // hour labels stay unchanged.
        if (canRedrawOnDrop && quarterTimeProperties.drawQuarter() && quarterTimeProperties.getMinute() != 0) {
            float top = DiaryUtils.getDistanceForHour(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, quarterTimeProperties.getMinute(), quarterTimeProperties.getHour()) + currentOrigin.y + quarterTimeProperties.getTextHeight() / 2;
            canvas.drawText(quarterTimeProperties.getTextMinute(), 0 + timeColumnProperties.getPadding(), top, quarterTimeProperties.getTextColor());
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            currentScrollDirection = Direction.VERTICAL;
            scrollDistanceX = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
            scrollDistanceY = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * MOUSE_SCROLL_MULTIPLIER;

            invalidate();
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are rejected during an event-driven placement, so neither gestures nor drags
        // start.
        if (placeVisitInProgress) return false;

        // A new gesture clears the locked axis, so onScroll chooses it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN && currentScrollDirection != Direction.NONE) {
            currentScrollDirection = Direction.NONE;
        }

        // UP and MOVE go through handlers that decide whether the detector sees them; all other
        // actions go straight to the detector.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return touchActionUp(event);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return touchActionMove(event);
        }

        return gestureDetector.onTouchEvent(event);
    }

    private boolean touchActionMove(MotionEvent event) {
        // Movement over the time column is consumed without scrolling or dragging.
        if (event.getX() < timeColumnProperties.getWidth()) return true;

        if (selectedDiaryCell == null) {
            return gestureDetector.onTouchEvent(event);
        }

        // During a long-press drag, moves drive the hover view rather than the scroll; otherwise
        // they feed the detector's scroll handling.
        if (longPress) {
            handleScrolling(event.getX(), event.getY(), false);
            return true;
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    private boolean touchActionUp(MotionEvent event) {
        // Clears the highlighted time, whatever the gesture was.
        quarterTimeProperties.setCurrentTime(null);

        // Ends a long-press drag by dropping at the finger. The detector does not see this UP, so
        // no tap is recognised.
        if (longPress) {
            redrawDroppedView(event.getX(), event.getY(), true);
            longPress = false;
            return true;
        }

        // After a horizontal scroll the origin snaps to a day boundary; the snap is drawn on the
        // next redraw.
        if (currentScrollDirection == Direction.HORIZONTAL) {
            lockToNearestDay();
        }

        // The first visible day and the time at mid-view are stored as the diary's current date,
        // which later sets the cell load range.
        Calendar sunday = getFirstDayOfWeekInWhichScrollStopped();

        diaryDateManager.setCurrentDate(sunday.getTime(), false);
        currentScrollDirection = Direction.NONE;
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Finds the first fully counted day, as drawHeader does, and adds the time of day at the
     * vertical middle of the view.
     */
    public Calendar getFirstDayOfWeekInWhichScrollStopped() {
        int displayedDayNumber = (int) -Math.ceil(currentOrigin.x / (widthPerDay + SEPARATOR_DIMEN_PX));
        float start = (currentOrigin.x + displayedDayNumber * (widthPerDay + SEPARATOR_DIMEN_PX)) + timeColumnProperties.getWidth();

        // Content distance from the grid top to the middle of the view. The subtracted sum is the
        // same as minHeight.
        float scrollY = -currentOrigin.y + getHeight() / 2 - (headerProperties.getHeight() + timeColumnProperties.getMarginTop() + timeColumnProperties.getTextHeight() / 2);

        Calendar labelEndOfMonth = Calendar.getInstance();
        labelEndOfMonth.setTime(today.getTime());

        for (int i = displayedDayNumber + 1; i <= displayedDayNumber + noOfDays + 1; i++) {
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.setTime(today.getTime());
            dayCalendar.add(Calendar.DATE, i - 1);

            if (start + widthPerDay / 2f <= getWidth()) {
                labelEndOfMonth.setTime(dayCalendar.getTime());
            }
            start += widthPerDay + SEPARATOR_DIMEN_PX;
        }

        int previousDay = labelEndOfMonth.get(Calendar.DATE) - noOfDays + 1;
        labelEndOfMonth.set(Calendar.DATE, previousDay);

        // One hour step is the block height plus its separator. With a 60 px block the step is 61,
        // so 300 px gives 4.918 hours: 4 hours and 0.918 × 60 = 55 minutes, that is 04:55 after
        // midnight.
        float hours = timeColumnProperties.getHourBlockHeight() + 1;
        labelEndOfMonth.add(Calendar.HOUR_OF_DAY, (int) Math.floor(scrollY / hours));
        labelEndOfMonth.add(Calendar.MINUTE, (int) (((scrollY / hours) % 1) * 60));

        return labelEndOfMonth;
    }

    private void lockToNearestDay() {
        float dayStepWidth = widthPerDay + SEPARATOR_DIMEN_PX;
        // This works on the horizontal origin. With a 100 px step and x = -230: ceil gives -2, the
        // gap is 30 (under the 50 halfway mark), so x becomes -200. With x = -270 the gap is 70,
        // so x becomes -300.
        int dayIndex = (int) Math.ceil(currentOrigin.x / dayStepWidth);

        // Get the current day and round the day index on whether it should be ceil or floor
        float snappedX = dayIndex * dayStepWidth;

        // offsetX lies in [0, step) because ceil rounds toward the right. Only gaps larger than
        // half a step move to the next day to the left.
        float offsetX = snappedX - currentOrigin.x;
        float halfWay = (widthPerDay + SEPARATOR_DIMEN_PX) / 2.0f;

        if (offsetX > halfWay) {
            dayIndex--;
        }

        currentOrigin.x = dayIndex * dayStepWidth;
    }

    /**
     * Ends a drag at (x, y) by finding the day column and hour row under the point. It sets the
     * item's pending start and end from the hovered time and reports the drop, or reports null
     * when no slot matches.
     */
    private void redrawDroppedView(float x, float y, boolean isTouchEvent) {
        // After a cancel the matching drop only re-arms the flag, so a cancelled drag is not also
        // placed.
        if (!canRedrawOnDrop) {
            canRedrawOnDrop = true;
            return;
        }

        if (selectedDiaryCell == null) return;

        // A drop outside the grid cancels the drag. For touch drags the cell goes back to its
        // laid-out position.
        if (shouldCancel(x, y)) {
            cancel(true);
            canRedrawOnDrop = true;
            return;
        }

        int displayedDayNumber = (int) -Math.ceil(currentOrigin.x / (widthPerDay + SEPARATOR_DIMEN_PX));
        float startFromPixel = (currentOrigin.x + displayedDayNumber * (widthPerDay + SEPARATOR_DIMEN_PX));
        float startPixel = startFromPixel + timeColumnProperties.getWidth();
        // Columns and rows are tested with the same geometry as drawSeparators. The first slot
        // that contains the point wins; column dayNumber is today + dayNumber - 1.
        for (int dayNumber = displayedDayNumber + 1; dayNumber <= displayedDayNumber + noOfDays + 1; dayNumber++) {

            Calendar newStartDate = (Calendar) today.clone();
            newStartDate.add(Calendar.DAY_OF_YEAR, dayNumber - 1);

            for (int hours = 0; hours < HOURS_IN_DAY; hours++) {
                float top = minHeight + (timeColumnProperties.getHourBlockHeight() * hours) + (hours + 1) * SEPARATOR_DIMEN_PX + currentOrigin.y;
                float left = startPixel;
                float right = startPixel + widthPerDay;
                float bottom = top + timeColumnProperties.getHourBlockHeight();

                if (left <= x && x <= right && top <= y && y <= bottom) {
                    // The time comes from the hover's top edge, not the finger, so the item starts
                    // where its top was drawn.
                    y += hoverViewProperties.getTopOffset();
                    // The highlight state is reused to turn a distance into hour and minute. It is
                    // read back and cleared at once.
                    quarterTimeProperties.setCurrentTime(DiaryUtils.getHourForDistance(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, y - currentOrigin.y));

                    int overrideHour = quarterTimeProperties.getHour();
                    int overrideMinute = quarterTimeProperties.getMinute();

                    quarterTimeProperties.setCurrentTime(null);

                    if (y < minHeight) {
                        // A drop above the top of the day column moves the item to the previous day
                        newStartDate.add(Calendar.DAY_OF_YEAR, -1);
                    }

                    // The duration is added in minutes, so the end keeps the original length even
                    // when it crosses midnight.
                    long duration = selectedDiaryCell.getDiaryItem().getDuration();

                    newStartDate.set(Calendar.HOUR_OF_DAY, overrideHour);
                    newStartDate.set(Calendar.MINUTE, overrideMinute);

                    // The item receives pending dates; the cell receives real dates so the next
                    // layout places it in its new slot.
                    selectedDiaryCell.getDiaryItem().setPendingStartDate(newStartDate.getTime());
                    selectedDiaryCell.setDiaryStartDate(newStartDate.getTime());

                    newStartDate.add(Calendar.MINUTE, (int) duration);

                    selectedDiaryCell.getDiaryItem().setPendingEndDate(newStartDate.getTime());
                    selectedDiaryCell.setDiaryEndDate(newStartDate.getTime());

                    if (isTouchEvent) {
                        // Reset the transparency as we have finished the drag interaction
                        selectedDiaryCell.getBackgroundColor().setAlpha(255);
                    } else {
                        // If there is no diaryCells key, then add one
                        if (diaryCells.get(DiaryItemType.Visit) == null) {
                            // An external drop brings a new cell that is not yet in any list.
                            // Adding it to the Visit list lets the next layout show it before
                            // items are reloaded.
                            diaryCells.put(DiaryItemType.Visit, new ArrayList<>());
                        }
                        // We need to add this selected diaryCell into our current list so it can show straight away
                        diaryCells.get(DiaryItemType.Visit).add(selectedDiaryCell);
                    }

                    hoverViewProperties = null;
                    // The hover is discarded and a layout pass is requested; the listener then
                    // receives the moved item.
                    shouldCalculateDiaryCellCoordinates = true;

                    invalidate();

                    onDiaryCellListener.onDiaryCellDrop(selectedDiaryCell.getDiaryItem());
                    selectedDiaryCell = null;
                    return;
                }
            }
            startPixel += widthPerDay + SEPARATOR_DIMEN_PX;
        }
        // No slot matched, so the drag ends with no placement.
        selectedDiaryCell = null;
        onDiaryCellListener.onDiaryCellDrop(null);
    }

    /**
     * Moves the hover view to follow (x, y). Near a side edge it scrolls by one day, and near the
     * top or bottom edge it auto-scrolls vertically. It publishes the new hover rectangle and the
     * time it would drop at.
     */
    private void handleScrolling(float x, float y, boolean isExternal) {
        if (scrollByOneDayAnimation != null && !scrollByOneDayAnimation.hasEnded()) return;
        if (selectedDiaryCell == null) return;

        if (!canRedrawOnDrop) return;

        // Leaving the grid ends the drag. A touch drag is cancelled back to the cell's position,
        // while an external drag only removes the hover.
        boolean isOverlapping = shouldCancel(x, y);
        if (isOverlapping) {
            if (!isExternal) {
                cancel(true);
            } else {
                removeHoverView();
            }

            return;
        }

        int shiftXBy = SCROLL_DISTANCE_BY_DAY;
        int shiftYBy = 0;

        boolean isScrolling = false;

        float startPoint = x + hoverViewProperties.getWidth() / 3.0f;

        // Scrolls back one day once more than a third of the hover's width is over the time
        // column, and forward once more than a third passes the right edge. x is then clamped so
        // the hover stays inside the view.
        if (startPoint + hoverViewProperties.getLeftOffset() < timeColumnProperties.getWidth()) {
            x = timeColumnProperties.getWidth() - hoverViewProperties.getLeftOffset();
            shiftXBy = (int) (widthPerDay + SEPARATOR_DIMEN_PX);
            isScrolling = true;
        } else if (hoverViewProperties.getLeftOffset() + x + hoverViewProperties.getWidth() / 3.0f * 2.0f >= getWidth()) {
            x = getWidth() - hoverViewProperties.getLeftOffset() - hoverViewProperties.getWidth();
            shiftXBy = -(int) (widthPerDay + SEPARATOR_DIMEN_PX);
            isScrolling = true;
        }

        // The vertical step shrinks as the pointer goes past the edge but never drops below 10 px.
        // At the bottom, an overlap of -2 gives -20 and -8 gives -10; a pointer at or past the
        // bottom gives -40.
        if (y + hoverViewProperties.getTopOffset() < minHeight) {
            float overlap = y - minHeight;
            int scrollBy = (int) (MAX_Y_SCROLL_PX / (overlap <= 0 ? 1 : overlap));

            shiftYBy = scrollBy >= MIN_Y_SCROLL_PX ? scrollBy : MIN_Y_SCROLL_PX;
        } else if (y + hoverViewProperties.getTopOffset() + hoverViewProperties.getHeight() >= getHeight()) {
            float overlap = (y) - (getHeight());
            int scrollBy = (int) (MAX_Y_SCROLL_PX / (overlap >= 0 ? -1 : overlap));
            shiftYBy = -scrollBy < MIN_Y_SCROLL_PX ? -MIN_Y_SCROLL_PX : scrollBy;
        }

        // Horizontal day scrolling and vertical auto-scroll never happen on the same move; the
        // vertical result is clamped to [-maxHeight, 0].
        if (isScrolling) {
            currentOrigin.x += shiftXBy;
        } else {
            currentOrigin.y += shiftYBy;

            if (currentOrigin.y >= 0) {
                currentOrigin.y = 0;
            } else if (currentOrigin.y <= -maxHeight) {
                currentOrigin.y = -maxHeight;
            }
        }

        float left = hoverViewProperties.getCoordinates().left + shiftXBy;
        boolean isDayChanged = false;

        // The hover moves one column when the finger is more than a column width right of the
        // hover's left edge, or left of it. isDayChanged reports this to subscribers.
        if (x - widthPerDay >= left) {
            isDayChanged = true;
            left += widthPerDay + SEPARATOR_DIMEN_PX;
        } else if (x < left) {
            isDayChanged = true;
            left -= widthPerDay + SEPARATOR_DIMEN_PX;
        }

        RectF rectF = new RectF();
        rectF.left = left;
        rectF.top = y;
        rectF.right = left + hoverViewProperties.getWidth();
        rectF.bottom = y + DiaryUtils.getDiaryItemHeight(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, selectedDiaryCell.getDiaryItemDuration());
        rectF.offset(0f, hoverViewProperties.getTopOffset());

        // Above the grid top the hover is cut from the top: its top pins to minHeight and its
        // bottom never rises above it, so it shrinks under the header.
        if (rectF.top < minHeight) {
            rectF.bottom = rectF.top + DiaryUtils.getDiaryItemHeight(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, selectedDiaryCell.getDiaryItemDuration());
            rectF.top = minHeight;

            if (rectF.bottom < minHeight) {
                rectF.bottom = minHeight;
            }
        }

        eventAggregator.publish(HoverViewMoved.class, new HoverViewMoved(rectF, isDayChanged));
        // The highlighted time uses the hover top in content space, matching what
        // redrawDroppedView would compute on release.
        quarterTimeProperties.setCurrentTime(DiaryUtils.getHourForDistance(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, rectF.top - currentOrigin.y));

        // Starts the throttle that blocks further moves until the 500 ms animation ends, so a held
        // edge scrolls one day at a time.
        if (isScrolling) {
            scrollByOneDayAnimation = new TranslateAnimation(0, 0, 0, 0);
            scrollByOneDayAnimation.setFillAfter(true);
            scrollByOneDayAnimation.setDuration(ANIMATION_DURATION_BY_DAY);
            startAnimation(scrollByOneDayAnimation);
        }

        invalidate();
    }

    /**
     * Ends an external drag with no placement: re-arms drawing, clears the highlight and
     * selection, and reports a null drop.
     */
    private void removeHoverView() {
        canRedrawOnDrop = true;
        quarterTimeProperties.setCurrentTime(null);

        invalidate();

        selectedDiaryCell = null;

        onDiaryCellListener.onDiaryCellDrop(null);
    }

    /**
     * The grid counts as the area right of the time column and strictly inside the view bounds.
     * The header rows count as inside, because the test uses y ≤ 0 and not minHeight.
     */
    private boolean shouldCancel(float x, float y) {
        if (x <= timeColumnProperties.getWidth()) return true;
        if (x >= getWidth()) return true;
        if (y <= 0) return true;
        if (y >= getHeight()) return true;
        return false;
    }

    /**
     * Only acts during a drag. Drawing stays disarmed afterwards until resumeDrawing or the next
     * drop re-arms it.
     */
    public void externalCancel() {
        if (selectedDiaryCell != null) {
            canRedrawOnDrop = false;
            cancel(false);
        }
    }

    public void resumeDrawing() {
        canRedrawOnDrop = true;
    }

    /**
     * Restores the cell's opacity and ends the drag. With shouldCancelCell, it looks up the
     * laid-out cell with the same GUID and reports its screen rectangle so the hover can return
     * there. Otherwise, or when no match is found, it reports a null drop.
     */
    private void cancel(boolean shouldCancelCell) {
        if (selectedDiaryCell == null) return;

        // Reset the transparency as we have finished the drag interaction
        selectedDiaryCell.getBackgroundColor().setAlpha(255);
        invalidate();

        if (shouldCancelCell) {
            RectF rectF = null;

            for (DiaryCell diaryCell : diaryCellManager.getDiaryCells()) {
                if (!diaryCell.getDiaryItem().getGuid().equals(selectedDiaryCell.getDiaryItem().getGuid())) {
                    continue;
                }

                rectF = new RectF(diaryCell.getCoordinates());
                rectF.left += currentOrigin.x;
                rectF.right += currentOrigin.x;

                rectF.top += currentOrigin.y;
                rectF.bottom += currentOrigin.y;

                break;
            }

            if (rectF != null) {
                canRedrawOnDrop = false;
                selectedDiaryCell = null;
                onDiaryCellListener.onDiaryCellCancel(rectF);
                return;
            }
        }

        canRedrawOnDrop = false;
        selectedDiaryCell = null;
        onDiaryCellListener.onDiaryCellDrop(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions follow attachment, and the handlers are fields, so the same instances are
        // removed on detach.
        eventAggregator.subscribeDefault(TimerSecondChange.class, handleTimerSecondChange);
        eventAggregator.subscribeDefault(PlaceVisitInDiary.class, handlePlaceVisitInDiary);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventAggregator.unsubscribe(TimerSecondChange.class, handleTimerSecondChange);
        eventAggregator.unsubscribe(PlaceVisitInDiary.class, handlePlaceVisitInDiary);
    }

    private MessageHandler<TimerSecondChange> handleTimerSecondChange = new MessageHandler<TimerSecondChange>() {
        @Override
        public void perform(TimerSecondChange timerSecondChange) {
            // When the event's value differs from 60000 the countdown is replaced by a new one of
            // a full minute with one-second ticks; otherwise the same instance is restarted.
            // Either way the layout is redone, which moves the time line.
            if (timerSecondChange.getSeconds() != MINUTE_MILLISECONDS) {
                countDownTimerWeekView.cancel();
                countDownTimerWeekView = new CountDownTimerWeekView(MINUTE_MILLISECONDS, SECOND_MILLISECONDS);
            } else {
                countDownTimerWeekView.cancel();
            }
            countDownTimerWeekView.start();
            shouldCalculateDiaryCellCoordinates = true;
            invalidate();
        }
    };

    private MessageHandler<PlaceVisitInDiary> handlePlaceVisitInDiary = new MessageHandler<PlaceVisitInDiary>() {
        @Override
        public void perform(PlaceVisitInDiary placeVisitInDiary) {
            // Ignored during this view's own long-press drag, including the event it publishes
            // when the drag starts.
            if (longPress) return;

            placeVisitInProgress = placeVisitInDiary.isPlaceVisitInProgress();
            // A size query fills the event object with the column width, the height of a 30-unit
            // item and the time column width for the sender, and changes nothing else.
            if (placeVisitInDiary.isSetHeightAndWidth()) {
                placeVisitInDiary.setMinDiaryCellWidth(widthPerDay);

                float height = DiaryUtils.getDiaryItemHeight(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, 30);
                placeVisitInDiary.setMinDiaryCellHeight(height);

                placeVisitInDiary.setTimeColumnWidth(timeColumnProperties.getWidth());
                return;
            }

            RectF rect;
            if (placeVisitInDiary.isCreateHoverView()) {
                canRedrawOnDrop = true;
                rect = new RectF();
                selectedDiaryCell = new DiaryCell(context, placeVisitInDiary.getDiaryItem(), diaryCellDefaultTextColor);
                // Snaps the event x to a screen column: (x - time column) / step, truncated, times
                // step. With a 100 px column, a 140 px step and x = 400, 300 / 140 gives 2, so
                // left = 380. currentOrigin.x is not included, so it lines up with drawn columns
                // when x rests on a day boundary.
                rect.left = timeColumnProperties.getWidth() + ((int) ((placeVisitInDiary.getEventX() - timeColumnProperties.getWidth()) / (widthPerDay + 1))) * (widthPerDay + SEPARATOR_DIMEN_PX);
                rect.right = rect.left + widthPerDay;

                rect.top = placeVisitInDiary.getTop();
                rect.bottom = rect.top + DiaryUtils.getDiaryItemHeight(minHeight, timeColumnProperties.getHourBlockHeight(), SEPARATOR_DIMEN_PX, 30);

                hoverViewProperties = new HoverViewProperties(rect);
                // The hover is centred on the pointer, so later moves and the drop measure from
                // its centre.
                hoverViewProperties.setLeftOffset(-rect.width() / 2);
                hoverViewProperties.setTopOffset(-rect.height() / 2);

                onDiaryCellListener.onDiaryCellLongPress(selectedDiaryCell, hoverViewProperties);

                return;
            }

            if (placeVisitInDiary.isRemoveHoverView()) {
                removeHoverView();
                return;
            }

            if (placeVisitInDiary.isMoveHoverView()) {
                handleScrolling(placeVisitInDiary.getEventX(), placeVisitInDiary.getEventY(), true);
                return;
            }

            if (placeVisitInDiary.isDropHoverView()) {
                redrawDroppedView(placeVisitInDiary.getEventX(), placeVisitInDiary.getEventY(), false);
            }
        }
    };

    public void setOnDiaryCellListener(DiaryCellListener onDiaryCellListener) {
        this.onDiaryCellListener = onDiaryCellListener;
    }

    /**
     * Replaces all items of one type and rebuilds their cells, then lays them out at once. The
     * flag is cleared so onDraw does not repeat the layout.
     */
    public void addDiaryItems(DiaryItemType diaryItemType, List<IDiaryItem> diaryItem) {
        diaryItems.put(diaryItemType, diaryItem);
        createDiaryCells(diaryItemType, diaryItem);
        shouldCalculateDiaryCellCoordinates = false;

        diaryCellManager.setDiaryCells(diaryCells);
        diaryCellManager.setVisibleDayRange(getStartOfVisitsLoadRange(), getEndOfVisitsLoadRange());
        diaryCellManager.compute();

        invalidate();
    }

    private void createDiaryCells(DiaryItemType diaryItemType, List<IDiaryItem> diaryItem) {
        // The existing list for the type is emptied and refilled. Items without a start or end
        // date get no cell and are not drawn.
        if (diaryCells.get(diaryItemType) == null) {
            diaryCells.put(diaryItemType, new ArrayList<DiaryCell>());
        } else {
            diaryCells.get(diaryItemType).clear();
        }

        for (IDiaryItem item : diaryItem) {
            if (item.getDiaryStartDate() == null || item.getDiaryEndDate() == null) {
                continue;
            }

            DiaryCell diaryCell = new DiaryCell(context, item, diaryCellDefaultTextColor);
            diaryCells.get(diaryItemType).add(diaryCell);
        }
    }

    /**
     * Both range ends come from DiaryUtils, based on the diary manager's current date and the
     * number of visible days.
     */
    public Date getStartOfVisitsLoadRange() {
        return DiaryUtils.getStartOfVisitsLoadRange(diaryDateManager.getCurrentDate(), noOfDays);
    }

    public Date getEndOfVisitsLoadRange() {
        return DiaryUtils.getEndOfVisitsLoadRange(diaryDateManager.getCurrentDate(), noOfDays);
    }
}
