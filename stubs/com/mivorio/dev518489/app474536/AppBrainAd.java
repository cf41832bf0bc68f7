package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the AppBrain SDK: no SDK, disabled, shows nothing.
 */
final class AppBrainAd extends AdStandIn {
}
