/*
 * Drives DelayedTicker: runs the owner's task, then reposts itself after intervalMs. For example,
 * a 500 ms interval repeats roughly every 500 ms plus the task's run time.
 */
package com.mivorio.dev518489.app474536;

final class TickRunnable implements Runnable {
    final DelayedTicker owner;

    TickRunnable(DelayedTicker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A null task ends the loop, because the tick is not reposted.
        if (this.owner.task != null) {
            this.owner.task.run();
            this.owner.handler.postDelayed(this.owner.tick, this.owner.intervalMs);
        }
    }
}
