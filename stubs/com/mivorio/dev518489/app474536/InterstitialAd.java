package com.mivorio.dev518489.app474536;

/**
 * Stand-in for the interstitial ad SDK: no SDK, disabled, shows nothing.
 */
final class InterstitialAd extends AdStandIn {
}
