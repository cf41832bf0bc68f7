package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the analytics SDK: no SDK, nothing is initialized or sent.
 */
final class AnalyticsUtil {
    private AnalyticsUtil() {
    }

    static void ensureInitialized() {
    }
}
