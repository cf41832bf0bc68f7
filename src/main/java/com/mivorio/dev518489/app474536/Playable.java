/*
 * Contract with two operations: isAvailable reports availability, and release is the other
 * operation.
 */
package com.mivorio.dev518489.app474536;

public interface Playable {
    boolean isAvailable();

    void release();
}
