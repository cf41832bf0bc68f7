package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the Chartboost SDK: no SDK, disabled, shows nothing.
 */
final class ChartboostAd extends AdStandIn {
}
