/*
 * A timer that ignores ticks and, when it finishes, publishes a TimerSecondChange carrying its
 * start duration through the EventAggregator taken from the service locator at construction.
 */
package com.lanlevia.visits.diary.utils;

import android.os.CountDownTimer;

import di.ServiceLocator;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.events.TimerSecondChange;

public class CountDownTimerWeekView extends CountDownTimer {
    /**
     * Kept so the event reports the original duration rather than the remaining time.
     */
    private long initialTime;
    private EventAggregator eventAggregator;

    public CountDownTimerWeekView(long startTime, long interval) {
        super(startTime, interval);
        this.initialTime = startTime;
        this.eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
    }

    @Override
    public void onFinish() {
        eventAggregator.publish(TimerSecondChange.class, new TimerSecondChange(this.initialTime));
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
