/*
 * Draws a dragged diary cell at coordinates held in HoverViewProperties and animates it as
 * HoverViewMoved events arrive. It subscribes through the default EventAggregator when attached to
 * a window and unsubscribes when detached. setDiaryCell must supply the cell and properties before
 * a move event arrives, since the handler writes to those properties. A move that can translate
 * stores the new rectangle and plays a short TranslateAnimation from the old position back to zero
 * offset; one that cannot just replaces the rectangle and redraws. cancelHoverView slides the cell
 * to a given rectangle and publishes HoverViewCancelled once that animation ends.
 */
package com.lanlevia.visits.diary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;

import di.ServiceLocator;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.diary.DiaryCell;
import com.lanlevia.visits.entities.diary.HoverViewProperties;
import com.lanlevia.visits.events.HoverViewCancelled;
import com.lanlevia.visits.events.HoverViewMoved;

/**
 * Draws a diary cell that follows HoverViewMoved events.
 */
public class HoverView extends View
{
    private static final int ANIMATION_DURATION = 100;
    private static final int ANIMATION_DURATION_BACK = 200;
    /**
     * Both animations end at zero offset, the position where onDraw draws the stored rectangle.
     */
    private static final float POST_TRANSLATE_DISTANCE = 0;

    private DiaryCell diaryCell;
    private Paint backgroundColor;
    private EventAggregator eventAggregator;
    private HoverViewProperties hoverViewProperties;

    /**
     * Offset from the new rectangle back to the previous one, used as the start of each slide
     * animation.
     */
    private float preTranslateXDistance = 0;
    private float preTranslateYDistance = 0;
    private boolean animationInProgress = false;
    /**
     * True only while the return animation runs, so onAnimationEnd can tell that end apart from a
     * move's end.
     */
    private boolean animateBack = false;

    public HoverView(Context context) {
        super(context);
    }
    public HoverView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public HoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void animateToOriginalPosition() {
        //cancel any forward animation still running before animating back
        if (animateBack == false)
        {
            clearAnimation();
            animationInProgress = false;
        }
        // While a return animation is already running, a second cancel starts nothing, though its
        // coordinates were already stored by calculateAnimationDistances.
        if (animationInProgress == false)
        {
            animationInProgress = true;
            animateBack = true;

            TranslateAnimation animation = new TranslateAnimation(preTranslateXDistance, POST_TRANSLATE_DISTANCE, preTranslateYDistance, POST_TRANSLATE_DISTANCE);
            // fillAfter keeps the final transform, zero offset, once the animation stops.
            animation.setFillAfter(true);
            animation.setDuration(ANIMATION_DURATION_BACK);

            startAnimation(animation);
        }
    }

    private void calculateAnimationDistances(RectF newCoords) {
        // Example: old left 100 and new left 40 give 60, so the animation starts 60 px to the
        // right of the new spot, where the cell was, and ends on it.
        preTranslateXDistance = hoverViewProperties.getCoordinates().left - newCoords.left;
        preTranslateYDistance = hoverViewProperties.getCoordinates().top - newCoords.top;
        // The new rectangle is stored before animating, so onDraw draws at the destination while
        // the animation offset shifts the picture back toward the old spot.
        hoverViewProperties.setCoordinates(newCoords);
    }

    private void translateHoverView() {
        animationInProgress = true;

        TranslateAnimation anim = new TranslateAnimation(preTranslateXDistance, POST_TRANSLATE_DISTANCE, preTranslateYDistance, POST_TRANSLATE_DISTANCE);

        anim.setFillAfter(true);
        anim.setDuration(ANIMATION_DURATION);
        startAnimation(anim);
    }

    public void cancelHoverView(RectF originalCoordinates) {
        calculateAnimationDistances(originalCoordinates);
        animateToOriginalPosition();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Cleared for every animation end, so move events are accepted again.
        animationInProgress = false;

        if (animateBack == true)
        {
            animateBack = false;
            // HoverViewCancelled is published only after the slide back has finished, not when
            // cancelHoverView is called.
            eventAggregator.publish(HoverViewCancelled.class, new HoverViewCancelled());
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Resolved on attach, so eventAggregator stays null until the view is attached;
        // onAnimationEnd and onDetachedFromWindow both use it.
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        eventAggregator.subscribeDefault(HoverViewMoved.class, handleHoverViewMoved);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        eventAggregator.unsubscribe(HoverViewMoved.class, handleHoverViewMoved);
    }

    /**
     * As a field initializer, this handler is set before any constructor body runs, so it exists
     * by the time onAttachedToWindow subscribes it.
     */
    private MessageHandler<HoverViewMoved> handleHoverViewMoved = new MessageHandler<HoverViewMoved>() {
        @Override
        public void perform(HoverViewMoved message) {
            // A translating move that arrives mid-animation is dropped and its rectangle never
            // stored; a non-translating move also waits for no animation, setting the rectangle
            // and redrawing at once.
            if (message.canTranslate())
            {
                if (animationInProgress == false)
                {
                    calculateAnimationDistances(message.getRectF());
                    translateHoverView();
                }
            }
            else
            {
                if (animationInProgress == false )
                {
                    hoverViewProperties.setCoordinates(message.getRectF());
                    invalidate();
                }
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn until setDiaryCell has supplied properties.
        if (hoverViewProperties == null)
            return;

        //if the hover view extends below the bottom of the view, only draw in the available space
        if(hoverViewProperties.getCoordinates().bottom > getHeight())
        {
            canvas.drawRect(hoverViewProperties.getCoordinates().left, hoverViewProperties.getCoordinates().top, hoverViewProperties.getCoordinates().right, getHeight(), backgroundColor);
        }
        else
        {
            canvas.drawRect(hoverViewProperties.getCoordinates(), backgroundColor);
        }
        // The text is laid out against the full rectangle, even when the background above was
        // clipped at the view's bottom.
        Renderer.drawDiaryCellText(diaryCell, hoverViewProperties.getCoordinates(), canvas, getContext(), true);
    }

    public void setDiaryCell(DiaryCell selectedCell, HoverViewProperties hoverViewProperties)
    {
        this.hoverViewProperties = hoverViewProperties;

        backgroundColor = new Paint(selectedCell.getBackgroundColor());
        // Alpha is set to 255, so the cell's rectangle is drawn fully opaque.
        backgroundColor.setAlpha(255);
        diaryCell = selectedCell;

        invalidate();
    }
}
