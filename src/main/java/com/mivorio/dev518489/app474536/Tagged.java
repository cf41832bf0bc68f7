package com.mivorio.dev518489.app474536;

/**
 * Marker interface with no members.
 */
public interface Tagged {
}
