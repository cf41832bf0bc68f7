package com.mivorio.dev518489.app474536;

public interface Cancelable {
    /**
     * Takes one flag and reports the outcome as a boolean.
     */
    boolean cancel(boolean z);
}
