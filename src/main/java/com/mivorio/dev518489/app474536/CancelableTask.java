/*
 * Subinterface of Cancelable that declares nothing of its own.
 */
package com.mivorio.dev518489.app474536;

public interface CancelableTask extends Cancelable {
}
