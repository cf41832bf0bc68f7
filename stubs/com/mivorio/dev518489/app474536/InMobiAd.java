package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the InMobi SDK: no SDK, disabled, shows nothing.
 */
final class InMobiAd extends AdStandIn {
}
