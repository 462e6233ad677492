// Stand-in for com.ankushgrover.hourglass.Hourglass (countdown timer), written from the app's callers.
package com.ankushgrover.hourglass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down from a given time on the main looper. startTimer() calls onTimerTick at once with the
 * full time, then every interval with the time left; when no time is left it calls onTimerFinish
 * once and stops.
 */
public abstract class Hourglass {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private long remainingMillis;
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                remainingMillis = 0;
                onTimerFinish();
                return;
            }
            onTimerTick(left);
            handler.postDelayed(this, Math.min(intervalMillis, left));
        }
    };

    /**
     * @param timeInMillis   the time to count down
     * @param intervalMillis the time between two ticks
     */
    public Hourglass(long timeInMillis, long intervalMillis) {
        this.remainingMillis = timeInMillis;
        this.intervalMillis = intervalMillis;
    }

    /** Starts the countdown. A running timer is left as it is. */
    public void startTimer() {
        if (running) {
            return;
        }
        running = true;
        endAt = SystemClock.elapsedRealtime() + remainingMillis;
        handler.post(tick);
    }

    /** Stops the countdown: no more ticks, and onTimerFinish is not called. */
    public void stopTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Called on the main looper with the time left, in milliseconds. */
    public abstract void onTimerTick(long timeRemaining);

    /** Called on the main looper once the time is up. */
    public abstract void onTimerFinish();
}
