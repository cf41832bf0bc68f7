package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the native ad SDK: no SDK, disabled, shows nothing.
 */
final class NativeAd extends AdStandIn {
}
