package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the banner ad SDK: no SDK, disabled, shows nothing.
 */
final class BannerAd extends AdStandIn {
}
