/*
 * Holds a task, a 500 ms interval and a Handler bound to the constructing thread. TickRunnable
 * uses these to run the task repeatedly.
 */
package com.mivorio.dev518489.app474536;

import android.os.Handler;

public final class DelayedTicker {
    Handler handler;
    int intervalMs;
    boolean running;
    Runnable task;
    Runnable tick;

    public DelayedTicker(Runnable tickTask) {
        this.intervalMs = 500;
        // With a null tickTask, both task and tick stay null, so the ticker has nothing to run.
        if (tickTask != null) {
            this.task = tickTask;
            this.tick = new TickRunnable(this);
        }
        this.handler = new Handler();
    }
}
