package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the Flurry SDK: no SDK, disabled, shows nothing.
 */
final class FlurryAd extends AdStandIn {
}
