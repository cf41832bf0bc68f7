package com.mivorio.dev518489.app474536;

/**
 * A background load that the radio screen cancels when it stops.
 */
interface LoadTask extends CancelableTask {
}
