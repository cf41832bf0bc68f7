package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the Millennial Media SDK: no SDK, disabled, shows nothing.
 */
final class MillennialAd extends AdStandIn {
}
