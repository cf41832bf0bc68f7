/*
 * Subinterface of Tagged that declares nothing of its own.
 */
package com.mivorio.dev518489.app474536;

public interface ShareTarget extends Tagged {
}
