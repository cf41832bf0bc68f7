package com.mivorio.dev518489.app474536;

public interface Cancelable {
    /**
     * Attempts to cancel the task, as AsyncTask.cancel does. mayInterruptIfRunning tells whether
     * the thread running the task may be interrupted. Returns false when the task could not be
     * cancelled, typically because it has already completed.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
